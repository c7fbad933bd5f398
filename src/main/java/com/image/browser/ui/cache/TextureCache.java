/*
 * Singleton texture cache whose create decides where a texture comes from by its name. Names
 * starting with "images" load from the app's internal assets. Any other name is a file under
 * AppConfig.FileDir, loaded as RGB565 without mipmaps, or null when that file does not exist.
 */
package com.image.browser.ui.cache;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.image.browser.utils.AppConfig;

import java.io.File;

public class TextureCache extends CacheMap<Texture> {

  private static TextureCache instance = null;

  public static TextureCache getInstance() {
      synchronized (TextureCache.class) {
          if (instance == null) {
              instance = new TextureCache();
          }
          return instance;
      }
  }

  /**
   * Only drops the static reference; the next getInstance builds a new instance.
   */
  public static void destory(){
      if (instance != null){
          instance = null;
      }
  }

  @Override
	public Texture create(String name) {
      Texture texture = null;
      // A null name matches neither branch and yields null.
      if (name != null && !name.startsWith("images")){
          File local = new File(AppConfig.FileDir,name);
          if (local.exists()){
              texture = new Texture(new FileHandle(local), Pixmap.Format.RGB565,false);
          }
      }else if(name != null && name.startsWith("images")){
          texture = new Texture(Gdx.files.internal(name));
      }
		return texture;
	}
}
