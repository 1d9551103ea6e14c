/*
 * Parses a link's query string into a ClickAction. getQuery returns the text after the first "?".
 * getClickAction splits that text on "&" and then on "=". The "action" pair becomes an ActionType,
 * and every other pair goes into params, with values URL-decoded when the key contains "url".
 * Callers extract the query, parse it, then read values through getPara.
 */
package fr.torrolix.universal.utils;

import java.net.URLDecoder;
import java.util.HashMap;

public class InterpretUrlUtil
{
	public static final String getQuery(final String url)
	{
		String query = null;
		if (url != null)
		{
			int startQuery = url.indexOf("?");
			// A "?" at index 0 gives null, just as a missing "?" does.
			if (startQuery > 0)
			{
				query = url.substring(url.indexOf("?") + 1, url.length());
			}
		}
		return query;
	}

	public static final ClickAction getClickAction(final String queryStr)
	{
		ClickAction ca = null;
		if (queryStr != null)
		{
			String[] rawDatas = queryStr.split("&");

			// Fewer than three pieces yields null: "action=play&eid=5" has only two and is
			// rejected.
			if (rawDatas != null && rawDatas.length >= 3)
			{
				ca = new ClickAction();
				HashMap<String, String> map = new HashMap<String, String>();
				// The map being filled replaces the one from the field initializer.
				ca.params = map;
				for (int i = 0; i < rawDatas.length; i++)
				{
					final String rawData = rawDatas[i];
					String[] data = rawData.split("=");
					// A piece without a value is skipped: "a=" splits to ["a"]. For "a=b=c" only
					// "b" is kept.
					if (data != null && data.length > 1)
					{
						String key = data[0];
						String value = data[1];

						// The key matches ignoring case, but the value must match exactly. An
						// unknown value leaves actionType null, and a later action pair overwrites
						// an earlier one.
						if (key.equalsIgnoreCase("action"))
						{
							if (value.equals("play"))
							{
								ca.actionType = ClickAction.ActionType.PLAY;
							}
							else if (value.equals("pause"))
							{
								ca.actionType = ClickAction.ActionType.PAUSE;
							}
							else if (value.equals("continue"))
							{
								ca.actionType = ClickAction.ActionType.CONTINUE;
							}
							else if (value.equals("download"))
							{
								ca.actionType = ClickAction.ActionType.DOWNLOAD;
							}
							else if (value.equals("listen"))
							{
								ca.actionType = ClickAction.ActionType.LISTEN;
							}
							else if (value.equals("contact"))
							{
								ca.actionType = ClickAction.ActionType.CONTACT;
							}
						}
						else
						{
							// This is a substring test, so keys such as "previewurl" are decoded
							// too.
							if (key.contains("url"))
							{
								value = decode(value);
								map.put(key, value);
							}
							else
							{
								map.put(key, value);
							}
						}
					}
				}
			}
		}
		return ca;
	}

	static class ClickAction
	{
		public enum ActionType
		{
			PLAY, PAUSE, CONTINUE, DOWNLOAD, LISTEN, CONTACT
		}

		ActionType				actionType;
		HashMap<String, String>	params	= new HashMap<String, String>();

		public String toString()
		{
			return "ClickAction [actionType=" + actionType + ", params=" + params + "]";
		}

		public String getPara(String key)
		{
			if (params.containsKey(key))
			{
				return params.get(key);
			}
			else
			{
				return null;
			}

		}

	}

	public static String decode(String url)
	{
		// The one-argument URLDecoder.decode uses the platform default charset and turns "+" into
		// spaces.
		return URLDecoder.decode(url);
	}
}
