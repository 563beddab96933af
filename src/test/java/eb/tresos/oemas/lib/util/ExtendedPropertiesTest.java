/*
 * Tests the list and map encodings of ExtendedProperties: a round trip through the typed setters,
 * the parsing of hand-written list strings, and the rejection of malformed map items and null map
 * values.
 */
package eb.tresos.oemas.lib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

class ExtendedPropertiesTest {

	/**
	 * JUnit creates a new test instance for each method, so every test starts from empty
	 * properties.
	 */
	private final ExtendedProperties properties = new ExtendedProperties();

	@Test
	void listAndMapReadBackAsSet() {
		properties.setListProperty("list", List.of("a", "b", "c"));
		// Map.of has no fixed order, so the check compares the maps as maps and not their stored
		// text.
		properties.setMapProperty("map", Map.of("k1", "v1", "k2", "v2"));
		assertEquals(List.of("a", "b", "c"), properties.getListProperty("list"));
		assertEquals(Map.of("k1", "v1", "k2", "v2"), properties.getMapProperty("map"));
	}

	@Test
	void listSplitsOnRunsOfSpacesAndCommasAndMissingKeyThrows() {
		// Commas, spaces and runs of both each act as one separator: "a, b  c,,d" gives four items
		// and no empty ones.
		properties.setProperty("list", "a, b  c,,d");
		assertEquals(List.of("a", "b", "c", "d"), properties.getListProperty("list"));
		assertThrows(NoSuchElementException.class, () -> properties.getListProperty("missing"));
	}

	@Test
	void mapItemsNeedExactlyOneEqualsSignAndAKey() {
		// "a=b=c" has two '=' and "=b" has an empty key. Both are stored without error and are
		// rejected only when read back as a map.
		properties.setProperty("twoSigns", "a=b=c");
		properties.setProperty("noKey", "=b");
		assertThrows(IllegalArgumentException.class, () -> properties.getMapProperty("twoSigns"));
		assertThrows(IllegalArgumentException.class, () -> properties.getMapProperty("noKey"));
	}

	@Test
	void setMapPropertyRejectsNullValue() {
		Map<String, String> mappings = new HashMap<>();
		mappings.put("k", null);
		// A null value is refused when it is set, and with NoSuchElementException rather than
		// NullPointerException.
		assertThrows(NoSuchElementException.class, () -> properties.setMapProperty("map", mappings));
	}

}
