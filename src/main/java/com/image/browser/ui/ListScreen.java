/*
 * Shows a paged image list fetched as JSON from a URL. show() builds the stage once, with a title,
 * a tall ListPage named "mediaPage" and a loading spinner, and requests the first page. fetchData
 * downloads through JsonDownloader, parses the reply in the callback, and posts stage changes
 * through Gdx.app.postRunnable. parseJson reads the numbered entries under "imgs", and addTodatas
 * folds entries that share a did into one item's album. fetchDataByPage continues from the
 * "nextpage" URL saved from the last reply.
 */
package com.image.browser.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.image.browser.entity.AlbumnItemEntity;
import com.image.browser.entity.ImageItemEntity;
import com.image.browser.ui.actors.LoadingActor;
import com.image.browser.ui.actors.TextActor;
import com.image.browser.ui.actors.pages.ListPage;
import com.image.browser.utils.Axis;
import com.image.browser.utils.JsonDownloader;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class ListScreen extends BaseScreen {

	private TextActor titleActor;
	private ListPage page;
	/**
	 * Makes show() build the stage only once, so returning to this screen keeps its content.
	 */
	private boolean isInit;
	/**
	 * Only the first non-empty page starts image loading and sets the default focus.
	 */
	private boolean isFirstFetch = true;
	private String mainUrl;
	private String title;
	private String nexePageUrl;
	/**
	 * True only when the last reply carried a usable nextpage value.
	 */
	private boolean isHasMorePageInServer;
	private LoadingActor progressAct;

	public ListScreen() {
		init();
	}

	public ListScreen(String url, String title) {
		this.mainUrl = url;
		this.title = title;
		init();
	}

	private void init() {
		// Both constructors install the list key and touch handlers.
		mKeyHandler = new ListKeyHandler(this);
		mTouchHandler = new ListTouchHandler(this);
	}

	@Override
	public void hide() {
		super.hide();
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		mStage.act(Gdx.graphics.getDeltaTime());
		mStage.draw();
	}

	@Override
	public void resume() {
		super.resume();
	}

	@Override
	public void show() {
		super.show();
		if (!isInit) {
			mStage = new Stage();
			titleActor = new TextActor();
			titleActor.addInAdapterScreen(75, 1000, 300, 60);
			titleActor.setFontByText(title, 50);
			titleActor.setTextAlign(TextActor.TEXT_ALIGN.right);
			mStage.addActor(titleActor);
			page = new ListPage();
			// The page's top edge lands at Axis.ScaleY(960): a y of -2000*Axis.height plus a
			// height of 2000*Axis.height + ScaleY(960).
			page.setPosition(0, -Axis.height * 2000);
			page.setSize(Axis.width, Axis.height * 2000 + Axis.ScaleY(960));
			page.setZIndex(10);
			// ListKeyHandler and fetch code look the page up by this name.
			page.setName("mediaPage");
			page.setScrollAmend(Axis.ScaleY(80));
			page.setMarginTop(Axis.ScaleY(120));
			page.setRollBackDistance(Axis.ScaleY(20));
			// Culling covers one screen height measured from the page's origin.
			page.setCullingArea(Rectangle.tmp.set(0, 0, page.getWidth(), Gdx.graphics.getHeight()));
			mStage.addActor(page);
			progressAct = new LoadingActor();
			progressAct.setFront("images/loading_front.png");
			progressAct.setBack("images/loading_back.png");
			progressAct.addInAdapterScreen(895, 400, 130, 130);
			progressAct.setSize(100, 100);
			progressAct.setOrigin(progressAct.getWidth() / 2, progressAct.getHeight() / 2);
			progressAct.setZIndex(100);
			progressAct.hide();
			mStage.addActor(progressAct);
			// The first fetch has no listener; isInit is set once the request is issued, not when
			// the data arrives.
			fetchData(mainUrl, null);
			isInit = true;
		}
	}

	private void fetchData(final String url, final FetchDataListener listener) {
		// A null URL ends at once with onFetchEnd(false) and never shows the spinner.
		if (url == null) {
			if (listener != null)
				listener.onFetchEnd(false);
			return;
		}
		if (listener != null)
			listener.onFetchStart();
		if (progressAct != null)
			progressAct.show();
		JsonDownloader.getInstance().get(url, new JsonDownloader.JsonCallBack() {

					@Override
					public void onBack(boolean isSuccess, String result) {
						if (!isSuccess) {
							if (listener != null)
								listener.onFetchEnd(false);
						}
						ArrayList<ImageItemEntity> data = new ArrayList<ImageItemEntity>();
						// Any parse error leaves data as the empty list, which the posted task
						// treats like an empty page.
						try {
							JSONObject jsonObject = new JSONObject(result);
							data = parseJson(jsonObject);
							// optString gives an empty string for a missing key; empty,
							// whitespace-only or the text "null" all mean there is no further
							// page.
							nexePageUrl = jsonObject.optString("nextpage");
							if (nexePageUrl != null && !nexePageUrl.trim().equals("")
									&& !nexePageUrl.trim().equals("null"))
								isHasMorePageInServer = true;
							else
								isHasMorePageInServer = false;
						} catch (Exception e) {
							e.printStackTrace();
						}
						final ArrayList<ImageItemEntity> finalData = data;
						// Spinner, page and focus changes run on the render thread through
						// postRunnable.
						com.badlogic.gdx.Gdx.app.postRunnable(new Runnable() {
									@Override
									public void run() {
										if (progressAct != null)
											progressAct.hide();
										if (finalData.size() == 0) {
											// The error text appears only when nothing has been
											// shown yet; a later empty page just reports the last
											// page.
											if (page.getCurItemCount() == 0) {
												TextActor error = new TextActor();
												error.addInAdapterScreen(560, 480, 800, 120);
												error.setFontByText(title, 50);
												mStage.addActor(error);
												error.setFontByText("获取数据失败！", 80);
												error.setTextAlign(TextActor.TEXT_ALIGN.center);
											}
											if (listener != null) {
												listener.onFetchEnd(false);
												listener.isLastPage(true);
											}
										} else {
											page.addItems(finalData);
											// After the first non-empty page, images are requested
											// and focus moves to the page's default item.
											if (isFirstFetch) {
												page.fetImgs();
												isFirstFetch = false;
												setDefaultFocus(page.getDefaultFocusStr());
												FocusDefaultActorOn();
											}
											if (listener != null)
												listener.onFetchEnd(true);
										}
									}
								});
					}
				});
	}

	private ArrayList<ImageItemEntity> parseJson(JSONObject result) {
		ArrayList<ImageItemEntity> datas = new ArrayList<ImageItemEntity>();
		try {
			// A missing imgs key makes toString throw; the catch below then returns an empty list.
			JSONObject imgs = new JSONObject(result.opt("imgs").toString());
			if (imgs.length() > 0) {
				// Entries are keyed "1", "2", ... in order
				for (int i = 0; i < imgs.length(); i++) {
					// Reads keys "1" to "n", where n is the object's size, so keys must be
					// contiguous: with "1", "2" and "4", key "3" is absent and skipped and "4" is
					// never read.
					Object opt = imgs.opt("" + (i + 1));
					if (opt != null) {
						JSONObject jsonObject = new JSONObject(opt.toString());
						final ImageItemEntity imageItemEntity = new ImageItemEntity();
						// A decode failure throws out of the loop, so items parsed before it are
						// kept and the rest are dropped.
						imageItemEntity.setTitle(URLDecoder.decode(jsonObject.optString("title"), "gb2312"));
						imageItemEntity.setAlbumn(new ArrayList<AlbumnItemEntity>());
						imageItemEntity.setDid(jsonObject.optString("did"));
						imageItemEntity.setDownloadUrl(jsonObject.optString("downloadUrl"));
						imageItemEntity.setImageWidth(jsonObject.optInt("imageWidth"));
						imageItemEntity.setImageHeight(jsonObject.optInt("imageHeight"));
						imageItemEntity.setSurr1(jsonObject.optString("surr1"));
						imageItemEntity.setSurr2(URLDecoder.decode(jsonObject.optString("surr2"), "utf-8"));
						imageItemEntity.setImgSmallUrl(jsonObject.optString("thumbnailUrl"));
						imageItemEntity.setImgSmallWidth(jsonObject.optInt("thumbnailWidth"));
						imageItemEntity.setImgSmallHeight(jsonObject.optInt("thumbnailHeight"));
						imageItemEntity.setImgMid1Url(jsonObject.optString("thumbLargeUrl"));
						imageItemEntity.setImgMid1Width(jsonObject.optInt("thumbLargeWidth"));
						imageItemEntity.setImgMid1Height(jsonObject.optInt("thumbLargeHeight"));
						imageItemEntity.setImgMid2Url(jsonObject.optString("thumbLargeTnUrl"));
						imageItemEntity.setImgMid2Width(jsonObject.optInt("thumbLargeTnWidth"));
						imageItemEntity.setImgMid2Height(jsonObject.optInt("thumbLargeTnHeight"));
						addTodatas(datas, imageItemEntity);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return datas;
	}

	// Groups images sharing the same non-zero did into one entry's album
	private void addTodatas(ArrayList<ImageItemEntity> datas, ImageItemEntity imageItemEntity) {
		// Only existing entries with a non-empty did other than "0" can match, so each image
		// lacking such a did becomes its own entry.
		boolean hasIn = false;
		ImageItemEntity imageItemEntityExist = null;
		for (ImageItemEntity imageItemEntity1 : datas) {
			String did = imageItemEntity1.getDid();
			if (did != null && did.length() > 0 && !did.equals("0")) {
				if (did.equals(imageItemEntity.getDid())) {
					hasIn = true;
					imageItemEntityExist = imageItemEntity1;
					break;
				}
			}
		}

		int did = 0;
		AlbumnItemEntity albumnItemEntity = new AlbumnItemEntity();
		albumnItemEntity.setTitle(imageItemEntity.getTitle());
		try {
			// A non-numeric did is logged and stored as 0.
			did = Integer.parseInt(imageItemEntity.getDid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		albumnItemEntity.setDid(did);
		// The album entry uses the full download URL, with thumbLargeUrl as the retry source.
		// Example: dids "7", "7", "0" give two entries, the first holding an album of two.
		albumnItemEntity.setImgUrl(imageItemEntity.getDownloadUrl());
		albumnItemEntity.setRetryImgUrl(imageItemEntity.getImgMid1Url());
		albumnItemEntity.setImgHeight(imageItemEntity.getImageHeight());
		albumnItemEntity.setImgWidth(imageItemEntity.getImageWidth());
		albumnItemEntity.setContent(imageItemEntity.getSurr2());
		if (!hasIn) {
			imageItemEntity.getAlbumn().add(albumnItemEntity);
			datas.add(imageItemEntity);
		} else {
			imageItemEntityExist.getAlbumn().add(albumnItemEntity);
		}
	}

	public void fetchDataByPage(final FetchDataListener listener) {
		// With no further page nothing happens, and the listener is not called.
		if (isHasMorePageInServer && nexePageUrl != null) {
			fetchData(nexePageUrl, listener);
		}
	}

	@Override
	public void dispose() {
		// Assumes show() has run; before that, the actor fields are null.
		super.dispose();
		progressAct.dispose();
		titleActor.dispose();
		page.dispose();
	}
}
