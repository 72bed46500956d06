package sengine.utils;

import com.badlogic.gdx.utils.ObjectMap;

import sengine.File;

/**
 * A text file of "key = value" lines. A value is read as a Boolean (true/false), an Integer (a number without a dot),
 * a Float (a number with a dot) or else a String. Blank lines and lines starting with # are skipped.
 */
public class Config {

	public static Config load(String filename) {
		Config config = new Config();
		// Accepts both \n and \r\n line endings.
		for (String line : File.open(filename).readString("UTF-8").split("\\r?\\n")) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			// Splits at the first '=', so "a = b=c" gives key "a" and value "b=c".
			int equals = line.indexOf('=');
			if (equals == -1)
				throw new RuntimeException("Invalid line in " + filename + ": " + line);
			// A repeated key keeps the value from the later line.
			config.values.put(line.substring(0, equals).trim(), parse(line.substring(equals + 1).trim()));
		}
		return config;
	}

	private static Object parse(String value) {
		if (value.equals("true") || value.equals("false"))
			return Boolean.valueOf(value);
		try {
			// A dotless number outside int range, such as "3000000000", fails here and stays a
			// String.
			if (value.indexOf('.') == -1)
				return Integer.valueOf(value);
			return Float.valueOf(value);
		} catch (NumberFormatException e) {
			return value;
		}
	}

	private final ObjectMap<String, Object> values = new ObjectMap<String, Object>();

	public Object get(String key) {
		return values.get(key);
	}
}
