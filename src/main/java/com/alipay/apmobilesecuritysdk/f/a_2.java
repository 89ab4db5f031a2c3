/*
 * Stores and fetches string values by key in two places: through e_2 with an Android Context, or
 * as fields of one JSON object in a file read with b_2.a and written with b_2.b. Values pass
 * through c_2.b before they are stored and through c_2.g when they are read, both with c_2.a() as
 * the first argument. The file-path methods hold the a_2 class lock, so one read-modify-write of a
 * file cannot interleave with another; the Context methods take no lock. Every failure is
 * swallowed: getters return null and setters do nothing.
 */
package com.alipay.apmobilesecuritysdk.f;

import V1.c_2;

import Z1.b_2;
import Z1.e_2;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class a_2
{
	public static String a(final Context context, final String domain, final String name)
	{
		if (context == null || T1.a_2.c(domain) || T1.a_2.c(name))
			return null;

		try
		{
			final String encrypted = e_2.c(context, domain, name, "");

			if (T1.a_2.c(encrypted))
				return null;

			return c_2.g(c_2.a(), encrypted);
		}
		catch (final Throwable tr)
		{
			return null;
		}
	}

	public static String a(final String jsonFilePath, final String key)
	{
		synchronized (a_2.class)
		{
			if (T1.a_2.c(jsonFilePath) || T1.a_2.c(key))
				return null;

			try
			{
				final String original = b_2.a(jsonFilePath);

				if (T1.a_2.c(original))
					return null;

				final JSONObject json = new JSONObject(original);
				// getString throws when the key is absent, so a missing key also lands in the
				// catch and yields null.
				final String encryptedValue = json.getString(key);

				if (T1.a_2.c(encryptedValue))
					return null;

				return c_2.g(c_2.a(), encryptedValue);
			}
			catch (final Throwable tr)
			{
				return null;
			}
		}
	}

	public static void a(final Context context, final String name, final String key, final String value)
	{
		if (T1.a_2.c(name) || T1.a_2.c(key) || context == null)
			return;

		try
		{
			final String encrypted = c_2.b(c_2.a(), value);
			final Map<String, String> pairs = new HashMap<String, String>();
			pairs.put(key, encrypted);

			e_2.b(context, name, pairs);
		}
		catch (final Throwable tr)
		{
		}
	}

	public static void a(final String jsonFilePath, final String key, final String value)
	{
		synchronized (a_2.class)
		{
			if (T1.a_2.c(jsonFilePath) || T1.a_2.c(key))
				return;

			try
			{
				final String original = b_2.a(jsonFilePath);
				JSONObject json;

				// If the file holds text that does not parse, a fresh object replaces it, so the
				// keys stored earlier are dropped on this write.
				if (T1.a_2.f(original))
				{
					try
					{
						json = new JSONObject(original);
					}
					catch (final Exception e)
					{
						json = new JSONObject();
					}
				}
				else
				{
					json = new JSONObject();
				}

				json.put(key, c_2.b(c_2.a(), value));
				b_2.b(jsonFilePath, json.toString());
			}
			catch (final Throwable tr)
			{
			}
		}
	}
}
