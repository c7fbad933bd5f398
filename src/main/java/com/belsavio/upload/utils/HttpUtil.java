package com.belsavio.upload.utils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil 
{
	/**
	 * 回调方法接口
	 *
	 */
	public interface Complete
	{
		public abstract void complete(String result);
	}
	
	/**
	 * http post
	 * @param urls
	 * @param pra
	 * @param listener
	 * @param times
	 */
	public static void post(final String urls,final String pra,final Complete listener,final int times)
	{
		new Thread( new Runnable() 
		{
			
			@Override
			public void run() 
			{
				InputStream isr = null;
				boolean answered = false;
				try 
				{
					URL url = new URL(urls);
					HttpURLConnection con = (HttpURLConnection)url.openConnection();
					con.setRequestMethod("POST");
					con.setDoInput(true);
					con.setDoOutput(true);
					con.setConnectTimeout(1000);
					
					OutputStream outs = con.getOutputStream(); 
					outs.write(pra.getBytes());
					outs.flush();
					try{outs.close();}catch(Exception e){}
					isr = con.getInputStream();
					InputStreamReader iptr = new InputStreamReader(isr,"UTF-8");
					StringWriter ret = new StringWriter();
	                int rawLength;
	                char[] charArray = new char[1024];
	                for (;(rawLength = iptr.read(charArray)) > 0;)
	                {
	                    ret.write(charArray, 0, rawLength);
	                    Thread.sleep(10);
	                }
	                String res = ret.getBuffer().toString();
	                answered = true;
	                if(listener != null)
                		listener.complete(res);
				} 
				catch (Exception e)
				{
					try
					{
						// Each failure waits 5 s and starts a fresh post with times-1, so there
						// are up to times+1 attempts. The listener gets null only after the last
						// attempt fails. A listener that throws on the answer is not called again
						// and the post is not resent.
						if(!answered && times > 0)
						{
							Thread.sleep(1000 * 5);
							HttpUtil.post(urls, pra, listener, times-1);
						}
						else if(!answered)
						{
							if(listener != null)
								listener.complete(null);
						}
					}
					catch (Exception ee){}
				}
				
				if(isr != null)
				{
					try{isr.close();}catch(Exception e){}
				}
			}
		}).start();
	}


}
