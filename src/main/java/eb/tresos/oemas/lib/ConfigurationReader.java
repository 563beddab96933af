package eb.tresos.oemas.lib;

import eb.tresos.oemapilib.modules.ModuleConfiguration;
import eb.tresos.oemas.lib.util.ExtendedProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;

/**
 * Loads the properties file once at construction; every getter only looks up the loaded values.
 */
public class ConfigurationReader {

	private static final String KEY_PROJECT_TEMPLATE_URL = "ProjectTemplateUrl";


	// =========== Module Data ============
	private static final String KEY_MODULEID = "id";

	private static final String KEY_PRECONFIG = "preConfig";
	private static final String KEY_RECCONFIG = "recConfig";

	private static final String EMPTY_STRING = "";
	private static final String PRERECCONFIG_NONE = "none";
	private static final String PRERECCONFIG_DEFAULT = "default";
	/**
	 * The keys a module entry may hold. checkValidKey tests against this set, and its error
	 * message lists them in set order, which is not fixed.
	 */
	private Set<String> moduleInfoKeys = new HashSet<String>(Arrays.asList(
			new String[] {
					KEY_MODULEID,
					KEY_PRECONFIG,
					KEY_RECCONFIG }
			));
	// =====================================

	private static final String KEY_SYSTEM_DESCRIPTION_IMPORTER_ID = "SysDImporter";
	private static final String KEY_ECU_INSTANCE_PATH = "EcuInstance";
	private static final String KEY_INPUT_PROJECT_URI = "InputProject";

	private static final String KEY_WORKFLOW_MULTITASK_WIZARD_ID = "WorkflowMultiTaskWizardId";

	private ExtendedProperties configProperties;

	public ConfigurationReader(File inputFile) throws IOException {
		Objects.requireNonNull(inputFile);

		// try-with-resources closes the stream even when load fails. Properties.load(InputStream)
		// reads the file as ISO 8859-1.
		try (FileInputStream inStream = new FileInputStream(inputFile)) {
			configProperties = new ExtendedProperties();
			configProperties.load(inStream);
		}
	}

	/**
	 * @return path of the project template
	 */
	public String getProjectTemplateUrl() {
		return get(KEY_PROJECT_TEMPLATE_URL);
	}

	/**
	 * Builds one ModuleConfiguration for each property whose name starts with "Module." and
	 * ignores all other properties. The order follows the property set and is not fixed. If no
	 * property matches, the result is an empty collection.
	 */
	public Collection<ModuleConfiguration> getModules() throws IOException {
		Collection<ModuleConfiguration> modules = new ArrayList<ModuleConfiguration>();
		for(String propertyName: configProperties.stringPropertyNames()) {
			if (!propertyName.startsWith("Module."))
				continue;

			// Removes every "Module." in the name, so "Module.Foo" gives the module type "Foo".
			String moduleType = propertyName.replaceAll("Module\\.", "");
			// Throws IllegalArgumentException when an item is not key=value, and
			// ModuleConfigParserException for a key other than id, preConfig or recConfig. For
			// example, "id=Foo_1, recConfig=default" is accepted.
			Map<String, String> moduleInfo = configProperties.getMapProperty(propertyName);
			moduleInfo.keySet().forEach(this::checkValidKey);

			// A missing id is passed on as null.
			ModuleConfiguration module = new ModuleConfiguration(moduleType, moduleInfo.get(KEY_MODULEID));

			// get other info
			String recConfig = moduleInfo.get(KEY_RECCONFIG);
			if (recConfig != null) { // set the rec config only when given
				// use default recconfig?
				if (EMPTY_STRING.equals(recConfig) || PRERECCONFIG_DEFAULT.equals(recConfig)) {
					// An empty value or "default" selects "default_recconfig". Any other value,
					// including "none", is kept unchanged.
					recConfig = "default_recconfig";
				} else if (PRERECCONFIG_NONE.equals(recConfig)) {
					recConfig = PRERECCONFIG_NONE;
				}
				module.setRecommendedConfiguration(recConfig);
			}

			String preConfig = moduleInfo.get(KEY_PRECONFIG);
			if (preConfig != null) { // set the pre config only when given
				// use default preconfig?
				if (EMPTY_STRING.equals(preConfig) || PRERECCONFIG_DEFAULT.equals(preConfig)) {
					// Same mapping as for recConfig, but the default is "default_preconfig".
					preConfig = "default_preconfig";
				} else if (PRERECCONFIG_NONE.equals(preConfig)) {
					preConfig = PRERECCONFIG_NONE;
				}
				module.setPreConfiguration(preConfig);
			}

			modules.add(module);
		}
		return modules;
	}

	/**
	 * Any key other than id, preConfig or recConfig throws the unchecked
	 * ModuleConfigParserException.
	 */
	protected void checkValidKey(String keyParsed) throws ModuleConfigParserException {
		if(!moduleInfoKeys.contains(keyParsed)) {
			String message = String.format(
					"%s is not contained in range of valid keys: %s", keyParsed, String.join(", ", moduleInfoKeys));
			throw new ModuleConfigParserException(message);
		}
	}

	/**
	 * This is a non-static inner class, so creating it needs an enclosing ConfigurationReader
	 * instance. It is unchecked, so callers need not declare it.
	 */
	public class ModuleConfigParserException extends RuntimeException {

		private static final long serialVersionUID = -3005149330298731717L;

		public ModuleConfigParserException(String message) {
			super(message);
		}
	}

	/**
	 * @return the id of the system description importer
	 */
	public String getSystemDescriptionImporterId() {
		return get(KEY_SYSTEM_DESCRIPTION_IMPORTER_ID);
	}

	/**
	 * A convenience method that checks whether there is an entry for the given key in the {@link #configProperties}
	 *
	 * @param key
	 * @return The {@link String} matching the given key in {@link #configProperties}
	 * @throws NoSuchElementException when there is no matching value present in {@link #configProperties}
	 */
	private String get(String key) throws NoSuchElementException {
		Objects.requireNonNull(key);

		// An empty value counts as present and is returned as "".
		String value = configProperties.getProperty(key);
		if (value == null)
			throw new NoSuchElementException(key);

		return value;
	}

	/**
	 * @return an ECU instance or path to an ECU instance
	 */
	public String getEcuInstancePath() {
		return get(KEY_ECU_INSTANCE_PATH);
	}

	/**
	 * @return URI of the input project
	 */
	public String getInputProjectUri() {
		return get(KEY_INPUT_PROJECT_URI);
	}

	public String getWorkflowMultiTaskWizardId() {
		return get(KEY_WORKFLOW_MULTITASK_WIZARD_ID);
	}

}
