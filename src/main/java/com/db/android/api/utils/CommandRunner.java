/*
 * Runs a shell command on the calling thread, parses its standard output into a key-value map and
 * passes the map to a MemInfoCallback. The callback receives null instead after an IOException or
 * interruption. The type field, one of the InfoKind constants, decides which lines are kept.
 */
package com.db.android.api.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;

/**
 * 执行命令行，返回结果
 *
 */
final class CommandRunner implements Runnable
{
	private String command;
	private int type;
	private MemInfoCallback callback;

	CommandRunner(String command, int type, MemInfoCallback callback)
	{
		this.command = command;
		this.type = type;
		this.callback = callback;
	}

	@Override
	public final void run()
	{
		Process process = null;
		BufferedReader reader = null;
		try
		{
			process = Runtime.getRuntime().exec(command);
			// Waits for the command to exit first, so the whole output is read after the process
			// has finished.
			process.waitFor();
			reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
			String line = null;
			HashMap<String, String> memInfo = new HashMap<String, String>();
			while ((line = reader.readLine()) != null)
			{
				if (type == InfoKind.CPU)
				{
					if (line.contains("Processor") || line.contains("processor"))
					{
						String[] temp = line.split(":");
						memInfo.put(temp[0].trim(), temp[1]);
					}
				} else if (type == InfoKind.MEMORY)
				{
					if (line.contains("MemTotal") || line.contains("MemFree"))
					{
						String[] temp = line.split(":");
						String memInM = "\u03b4\u05aa";
						try
						{
							String lower = temp[1].toLowerCase(Locale.CHINA);    //   值以 kB 为单位
							// Strips the unit and converts kB to whole MB by integer division: for
							// "  3925000 kB" the text before "kb", minus the space, trims to
							// 3925000, and 3925000 / 1024 gives 3833.
							int KBValue = Integer.parseInt(lower.substring(0, lower.lastIndexOf("kb") - 1).trim());
							memInM = String.valueOf(KBValue / 1024);                    //单位为MB
						} catch (NumberFormatException e)
						{
						}
						// If parsing failed, the preset fallback string is stored instead of a
						// number.
						temp[1] = memInM;
						memInfo.put(temp[0].trim(), temp[1]);
					}
				}
			}
			if (callback != null)
			{
				callback.onMemInfo(memInfo);
			}
		} catch (IOException e)
		{
			if (callback != null)
			{
				callback.onMemInfo(null);
			}
		} catch (InterruptedException e)
		{
			if (callback != null)
			{
				callback.onMemInfo(null);
			}
		} finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (process != null)
			{
				try
				{
					// exitValue throws IllegalThreadStateException only while the process is still
					// running, in which case it is destroyed.
					process.exitValue();
				} catch (IllegalThreadStateException e)
				{
					process.destroy();
				}
			}

		}
	}
}
