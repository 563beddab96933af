/*
 * Tests ConfigurationReader. Each test writes the given lines to one properties file in a fresh
 * JUnit temporary folder and reads it back. They cover the five scalar getters, a missing key
 * versus an empty value, Module.<type> entries turned into ModuleConfiguration objects, the
 * substitution of defaults, and the rejection of malformed or unknown module items.
 */
package eb.tresos.oemas.lib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import eb.tresos.oemapilib.modules.ModuleConfiguration;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigurationReaderTest {

	@TempDir
	File dir;

	@Test
	void readsTheFiveValues() throws IOException {
		ConfigurationReader reader = read("ProjectTemplateUrl=file:template", "SysDImporter=importer",
				"EcuInstance=/Ecu1", "InputProject=file:input", "WorkflowMultiTaskWizardId=wizard");
		assertEquals("file:template", reader.getProjectTemplateUrl());
		assertEquals("importer", reader.getSystemDescriptionImporterId());
		assertEquals("/Ecu1", reader.getEcuInstancePath());
		assertEquals("file:input", reader.getInputProjectUri());
		assertEquals("wizard", reader.getWorkflowMultiTaskWizardId());
	}

	@Test
	void missingKeyThrowsAndEmptyValueIsReturned() throws IOException {
		// An empty value comes back as "", while a key that is absent throws
		// NoSuchElementException.
		ConfigurationReader reader = read("EcuInstance=");
		assertEquals("", reader.getEcuInstancePath());
		assertThrows(NoSuchElementException.class, reader::getProjectTemplateUrl);
	}

	@Test
	void buildsOneModulePerModuleProperty() throws IOException {
		// Only keys that start with "Module." make a module. "Module.Port" appears here only as a
		// value, so no Port module is expected. Dio gives only an id, so its two configurations
		// stay null.
		Map<String, ModuleConfiguration> modules = modules(read(
				"Module.Can=id=Can_0, preConfig=CanPre, recConfig=CanRec", "Module.Dio=id=Dio_0", "EcuInstance=Module.Port"));
		assertEquals(Set.of("Can", "Dio"), modules.keySet());
		assertModule(modules.get("Can"), "Can_0", "CanPre", "CanRec");
		assertModule(modules.get("Dio"), "Dio_0", null, null);
	}

	@Test
	void defaultAndEmptyConfigurationsSelectTheDefaults() throws IOException {
		// Both "default" and an empty value map to default_preconfig or default_recconfig. Any
		// other value, such as "none", is kept as written.
		Map<String, ModuleConfiguration> modules = modules(read("Module.A=id=A_0, preConfig=default, recConfig=",
				"Module.B=id=B_0, preConfig=, recConfig=default", "Module.C=id=C_0, preConfig=none, recConfig=none"));
		assertModule(modules.get("A"), "A_0", "default_preconfig", "default_recconfig");
		assertModule(modules.get("B"), "B_0", "default_preconfig", "default_recconfig");
		assertModule(modules.get("C"), "C_0", "none", "none");
	}

	@Test
	void rejectsItemsThatAreNotKeyValueAndUnknownKeys() throws IOException {
		// "recConfig" has no '=', so parsing the item as key=value is expected to fail with
		// IllegalArgumentException.
		ConfigurationReader reader = read("Module.Can=id=Can_0, recConfig");
		assertThrows(IllegalArgumentException.class, reader::getModules);
		// This overwrites the same configuration.properties. The syntax is valid but "label" is
		// not a known key, which gives the reader's own ModuleConfigParserException.
		reader = read("Module.Can=id=Can_0, label=CAN");
		assertThrows(ConfigurationReader.ModuleConfigParserException.class, reader::getModules);
		// The three accepted keys pass checkValidKey without throwing. The call compiles because
		// the test is in the reader's package.
		Stream.of("id", "preConfig", "recConfig").forEach(reader::checkValidKey);
	}

	private ConfigurationReader read(String... lines) throws IOException {
		File file = new File(dir, "configuration.properties");
		// Files.write with a list writes one line per element in UTF-8 and replaces any earlier
		// file.
		Files.write(file.toPath(), Arrays.asList(lines));
		return new ConfigurationReader(file);
	}

	private static Map<String, ModuleConfiguration> modules(ConfigurationReader reader) throws IOException {
		// toMap throws IllegalStateException if two modules share a type, so each test gives every
		// module a distinct type.
		return reader.getModules().stream().collect(Collectors.toMap(ModuleConfiguration::getType, Function.identity()));
	}

	private static void assertModule(ModuleConfiguration module, String id, String preConfiguration, String recommendedConfiguration) {
		assertEquals(id, module.getId());
		assertEquals(preConfiguration, module.getPreConfiguration());
		assertEquals(recommendedConfiguration, module.getRecommendedConfiguration());
	}

}
