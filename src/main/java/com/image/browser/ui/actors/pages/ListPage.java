/*
 * Lays out image items in a three-column waterfall grid and grows it as the user scrolls. addItems
 * appends entities and calls add(), which places the next batch of up to 15 MediaActors through
 * addItemToParent; each actor goes into whichever column is currently shortest. scroll() calls
 * add() again when the focus nears the last placed item, and asks the ListScreen for another page
 * once every item is placed. fetImgs and clearAndFetchNew start image loading for a window of
 * actors, and fetchImgList records which actors were loaded so they can be released.
 */
package com.image.browser.ui.actors.pages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.SnapshotArray;
import com.image.browser.StartGame;
import com.image.browser.entity.ImageItemEntity;
import com.image.browser.ui.FetchDataListener;
import com.image.browser.ui.ListScreen;
import com.image.browser.ui.actors.MediaActor;
import com.image.browser.utils.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ListPage extends ScrollPage2 {
	private ArrayList<ImageItemEntity> data = new ArrayList<ImageItemEntity>();
	private int curItemCount;
	/**
	 * Index of the last child whose image fetch has been started by fetImgs; -1 before any fetch.
	 */
	private int alFetchImgIndex = -1;
	/**
	 * Index of the last item placed as an actor; add() compares it with curItemCount to decide
	 * between placing more items and fetching a new page.
	 */
	private int lastAddToParentIndex = -1;
	private boolean isCanScroll;
	private final int SINGLE_PAGE_COUNT = 15;
	private int TOP;
	private Random random = null;
	/**
	 * Running height of each column, including the 20 px gap after every item.
	 */
	private int[] curColumnHeights = new int[3];
	/**
	 * Bottom actor of each column, kept so the column ends can be evened out after the last page
	 * arrives.
	 */
	private Actor lastOnes[] = new Actor[3];
	private ArrayList<MediaActor> fetchImgList = new ArrayList<MediaActor>();

	public ListPage() {
		initView();
		initData();
	}
	
	@Override
	public void initView() {

	}

	public void initData() {
		
	}

	@Override
	public void scroll(ScrollOrientation orientation) {
		if (isCanScroll) {// 添加条目期间不滚动
			super.scroll(orientation);
			synchronized (this) {
				try {
					Actor focus = getStage().getKeyboardFocus();
					if (focus != null) {
						// Limits drawing to a band five item-heights tall, centred on the focused
						// actor.
						setCullingArea(
								Rectangle.tmp2.set(0, focus.getY() - Axis.height * 2.5f, Axis.width, Axis.height * 5f));
						// Actor names have the form "media-N", so N is the item index of the
						// focused actor.
						int pos = Integer.parseInt(focus.getName()
								.split("-")[1]);
						// Places the next batch while fewer than 10 placed items remain below the
						// focus.
						if ((lastAddToParentIndex - pos) < 10) {
							add();
						}
					}
				} catch (Exception e) {

				}
			}
		}
	}

	private boolean isFetchImging;
	private boolean isFetchAnotherPageDataing;
	private boolean isFetchPageEnd;


	private void addItemToParent(int lastAddCount,
			List<ImageItemEntity> itemPageList) {
		isCanScroll = false;
		if (lastAddCount == 0) {
			// The first batch starts 45 below the page top; later batches reuse the top edge of
			// media-0, so every column shares one top line.
			TOP = (int) Axis.ScreenY(super.getHeight()) - 45;
		} else {
			Actor firstMedia = findActor("media-0");
			TOP = (int) Axis.ScreenY(firstMedia.getY() + firstMedia.getHeight());
		}
		for (int i = 0; i < itemPageList.size(); i++) {
			int pos = i + lastAddCount;
			int shortLestHeight = getShartLestColumnHeight();
			// 当前最短那一列的index
			int col = getShortLestColumnIndex(shortLestHeight);
			int itemSizeType=random22ItemHeight();
			// Leaves a 20 px gap above the new item.
			shortLestHeight+=20;

			int itemHeight=0;
			String imgUrl = null;
			ImageItemEntity itemData = itemPageList.get(i);
			switch (itemSizeType) {
			case 0:
			case 1:
				itemHeight = itemData.getImgMid1Height();
				imgUrl = itemData.getImgMid1Url();
				if (itemHeight >= 700) {
					// An image 700 or taller is shown at a random height from 500 to 599 instead,
					// so one tall image cannot stretch its column.
					itemHeight = (int) (500 + Math.random() * 100);
				}
				break;
			case 2:
				itemHeight = itemData.getImgMid2Height();
				imgUrl = itemData.getImgMid2Url();
				if (itemHeight >= 700) {
					// Style 2 prefers the mid2 image and falls back to mid1 when mid2 is too tall,
					// applying the same 700 limit to mid1.
					itemHeight = itemData.getImgMid1Height();
					imgUrl = itemData.getImgMid1Url();
					if (itemHeight >= 700) {
						itemHeight = (int) (500 + Math.random() * 100);
					}
				}
				break;
			default:
				break;
			}
			MediaActor actor = new MediaActor();
			// The x position is 62 + 600 * col + 10, giving 72, 672 and 1272 for columns 0 to 2.
			// The y position is below the shortest column, its gap and the item's own height.
			actor.addInAdapterScreen(62 + 600 * col+10,
					TOP - shortLestHeight - itemHeight, 580, itemHeight);
			actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
			actor.setName(String.format("%s%s%d", "media", "-",
					pos));
			actor.setData(itemData);
			actor.setImgUrl(imgUrl);
			addActor(actor);
			//表示col列的最后一个元素是谁
			curColumnHeights[col] += itemHeight+20;
			lastOnes[col] = actor;

		}
		//填充结束index
		lastAddToParentIndex = itemPageList.size()+lastAddCount-1;
		setDefaultFocusStr("media-0");
		isCanScroll = true;
	}
	
	/**
	 * 添加数据，并且发起填充MediaActor的请求
	 * @param itemList
	 */
	public void addItems(ArrayList<ImageItemEntity> itemList){
		this.data.addAll(itemList);
		curItemCount = this.data.size();
		super.setChildCount(curItemCount);
		add();
	}
	
	private boolean add() {
		// Example with 40 items: the first call places 0..14, then 15..29, then 30..39. After that
		// lastAddToParentIndex is 39, which equals curItemCount - 1, so the next call only
		// requests a new page.
		boolean added = true;
		if (lastAddToParentIndex >= 0
				&& lastAddToParentIndex >= (curItemCount - 1)) {
			added = false;
			if (lastAddToParentIndex == curItemCount - 1) {				
				fetchAnotherPage();
			}
		} else {
			int beginIndex = lastAddToParentIndex + 1;
			int endIndex;
			// A batch ends 15 past the last placed index, or at the last item when 15 or fewer
			// remain after beginIndex.
			if ((curItemCount - 1 - beginIndex) > 15) {
				endIndex = (lastAddToParentIndex + 15);
			} else {
				endIndex = (curItemCount) - 1;
			}
			addItemToParent(beginIndex,
					data.subList(beginIndex, endIndex+1));
		}
		return added;
	}

	public void fetImgs() {
		if (!isFetchImging) {
			synchronized (this) {
				if ((alFetchImgIndex > 0)
						&& (alFetchImgIndex == (curItemCount - 1))) {
				} else {
					isFetchImging = true;
					int endIndex;
					// Starts images for at most 15 further children, otherwise for the children up
					// to the last placed item.
					if ((curItemCount - (alFetchImgIndex + 1)) >= 15) {
						endIndex = (alFetchImgIndex + 15);
					} else {
						endIndex = (lastAddToParentIndex);
					}

					fetchImgList.clear();
					SnapshotArray<Actor> childlist = getChildren();
					for (int i = alFetchImgIndex + 1; i <= endIndex; i++) {
						// Reads children by position. This relies on addItemToParent having added
						// the actors in item-index order.
						Actor child = childlist.get(i);
						if ((child != null) && (child instanceof MediaActor)) {
							((MediaActor) child).beginFetchImg();
							// 标题字体的设置
							((MediaActor) child).setFontByText(((MediaActor) child).getData().getTitle(), 35);
							fetchImgList.add((MediaActor) child);
						}
					}
					// Moves the fetch mark forward so the next call resumes after this window.
					alFetchImgIndex = endIndex;
					isFetchImging = false;
				}
			}
		}
	}

	private synchronized void fetchAnotherPage() {
		// The two flags stop a second request while one is in progress, and stop any request after
		// the last page.
		if (!isFetchAnotherPageDataing && !isFetchPageEnd) {
			Screen screen = StartGame.getInstance().getScreen();
			if (screen instanceof ListScreen) {
				FetchDataListener listener = new FetchDataListener() {
					
					@Override
					public void onFetchStart() {
						isFetchAnotherPageDataing = true;
					}

					@Override
					public void onFetchEnd(boolean isSuccess) {
						isFetchAnotherPageDataing = false;
					}

					@Override
					public void isLastPage(boolean isLast) {
						if (isLast) {
							isFetchPageEnd = true;
							// Runs on the render thread because it resizes actors. It lines up the
							// bottoms of the three columns at their average height by moving each
							// bottom actor's lower edge while keeping its top edge fixed. For
							// example, with column heights 900, 1200 and 1500 the average is 1200:
							// the first column's last actor grows by the scaled 300, and the third
							// shrinks by it.
							Gdx.app.postRunnable(new Runnable() {								
								@Override
								public void run() {
									float beforeAddHeight = (curColumnHeights[0]
											+ curColumnHeights[1] + curColumnHeights[2]) / 3.0f;
									for (int i = 0; i < 3; i++) {
										float dis = Axis.ScaleY(curColumnHeights[i]
												- beforeAddHeight);
										lastOnes[i].setHeight(lastOnes[i]
												.getHeight() - dis);
										lastOnes[i].setY(lastOnes[i].getY() + dis);
									}
								}
							});
						}
					}
				};
				((ListScreen)screen).fetchDataByPage(listener);
			}
		}
	}

	/**
	 * Releases the images of the loaded actors, removes all children and drops the data list.
	 * After this getData returns null.
	 */
	public void removeViews() {
		for (MediaActor media:fetchImgList) {
			media.dispose();
		}
		clearChildren();
		clear();
		if (data != null) {
			data.clear();
		}
		data = null;
	}

	@Override
	public void dispose() {
		super.dispose();
		removeViews();
	}

	public ArrayList<ImageItemEntity> getData() {
		return data;
	}

	public int getCurItemCount() {
		return curItemCount;
	}

	public int getShartLestColumnHeight() {
		int temp = curColumnHeights[0];
		for (int i = 1; i < 3; i++) {
			temp = Math.min(curColumnHeights[i], temp);
		}
		return temp;
	}
	public int getShortLestColumnIndex(int temp) {
		// If columns are tied, the lowest index wins, so equal columns fill from left to right.
		return temp == curColumnHeights[0] ? 0 : temp == curColumnHeights[1] ? 1
				: 2;
	}

	/**
	 * 随机样式
	 * @return 0到2之间的样式
	 */
	public int random22ItemHeight() {
		if (random == null) {
			random = new Random();
		}
		return random.nextInt(3);
	}
	
	public synchronized void test() {	
		clearAndFetchNew();
	}
	
	public synchronized void clearAndFetchNew() {		
		Actor cFous = getStage().getKeyboardFocus();
		if (cFous != null) {
			int initPos = 0, begin = 0, end = 0;
			try {				
				// A focused actor whose name does not carry a "-N" index ends the refresh with no
				// change.
				initPos = Integer.parseInt(cFous.getName().split("-")[1]);
			} catch (Exception e) {
				return;
			}
			boolean isAdd = (scrollOrientation == ScrollOrientation.up);
			if (isAdd) {
				// Moving up keeps a window from 10 items before the focus to 10 after it, clipped
				// to 0 and to the last placed index. For example, focus media-25 with 29 placed
				// gives the window 15..29.
				begin = (initPos - 10) > 0 ? (initPos - 10) : 0;
				end = (initPos + 10) < lastAddToParentIndex ? (initPos + 10) : lastAddToParentIndex;
			} else {
				begin = (initPos - 10) >= 0 ? (initPos - 10) : 0;
				end = (initPos - 10) < lastAddToParentIndex ? (initPos + 10) : lastAddToParentIndex;
			}
			// Frees the text and image of any previously loaded actor outside the new window.
			for (MediaActor media:fetchImgList) {
				//释放那些显示范围之外的
				String name = media.getName();
				try {
					int index = Integer.parseInt(name.split("-")[1]);
					if (index < begin || index > end) {
						media.clearImg();
						media.clearFont();
					}
				} catch (Exception e) {
					
				}
			}
			fetchImgList.clear();
			for (int i = begin; i <= end;i++) {
				Actor target = findActor("media-" + i);
				if (target == null) {
					// Stops at the first index with no placed actor.
					return;
				}
				if (!target.isVisible()) {
					target.setVisible(true);
				}
				MediaActor ma = ((MediaActor) target);
				fetchImgList.add(ma);
				// Starts a fetch only for actors that have not fetched an image yet, so actors
				// kept in the window are not reloaded.
				if (!ma.isAlreadyFetchImg()) {
					ma.beginFetchImg();
					ma.setFontByText(ma.getData().getTitle(), 35);
				}
			}
		}
	}
}
