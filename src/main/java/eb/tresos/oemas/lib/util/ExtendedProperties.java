package eb.tresos.oemas.lib.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Properties;

/**
 * Mainly normal Properties, but with additional methods for list and map
 */
public class ExtendedProperties extends Properties {

	/**
	 *  generated UID upon class-creation.
	 */
	private static final long serialVersionUID = -8609594118545318151L;


	/**
	 * Searches for the property under passed key and returns it, split by spaces or commas into a list.
	 *
	 * @param key
	 * @return List of String
	 */
	public List<String> getListProperty(final String key) {
		Objects.requireNonNull(key);

		String property = this.getProperty(key);

		if (null == property) {
			throw new NoSuchElementException(String.format("property '%s' is not set", key));
		}

		// Runs of spaces and commas separate items, so "a, b  c" gives [a, b, c]. The returned
		// list is fixed-size. An empty value gives one empty item.
		return Arrays.asList(property.split("[ ,]+"));
	}


	/**
	 * Searches for the property under passed key and returns it, split by spaces or commas and separators (=) into a map.
	 *
	 * @param key
	 * @return Map of String, String
	 * @throws IllegalArgumentException if value cannot be split by separators ('=')
	 */
	public Map<String, String> getMapProperty(final String key) {
		Objects.requireNonNull(key);

		List<String> mappings = getListProperty(key);

		Map<String, String> map = new HashMap<>();
		for (String mapping : mappings) {
			// Each item must hold exactly one '='. "a=b=c" fails; "a=" gives the empty value, as the
			// limit -1 keeps the trailing empty part. If a key repeats, its last value is kept.
			String[] keyAndValue = mapping.split("=", -1);

			if (keyAndValue.length != 2) {
				throw new IllegalArgumentException(String.format("failed to split %s into key and value", mapping));
			}

			String k = keyAndValue[0];

			if ("".equals(k)) {
				throw new IllegalArgumentException(String.format("empty key in '%s'", mapping));
			}

			String v = keyAndValue[1];

			map.put(k, v);
		}
		return map;
	}


	/**
	 * Takes the passed map and add the content as Property values under the passed key
	 *
	 * @param key
	 * @param mappings
	 */
	public void setMapProperty(final String key, final Map<String, String> mappings) {
		Objects.requireNonNull(key);
		Objects.requireNonNull(mappings);

		List<String> mappingList = new ArrayList<>();

		for (String k : mappings.keySet()) {
			String v = mappings.get(k);

			if (null == v) {
				throw new NoSuchElementException("Mapping has no element (null) for key: " + k);
			}

			// getMapProperty reads back the same map only if keys and values contain no spaces,
			// commas or '='. Entry order follows the map's key set.
			mappingList.add(String.join("=", k, v));
		}

		setListProperty(key, mappingList);
	}


	/**
	 * Takes the passed list of string and set it as Property value, filed under the passed key, separated by commas
	 *
	 * @param key
	 * @param items
	 */
	public void setListProperty(final String key, final List<String> items) {
		Objects.requireNonNull(key);
		Objects.requireNonNull(items);

		setProperty(key, String.join(", ", items));
	}

}
