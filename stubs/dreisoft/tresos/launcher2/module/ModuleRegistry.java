package dreisoft.tresos.launcher2.module;

/**
 * Stand-in for the host tool's class: a module of a project, with its type and its label.
 */
public class ModuleRegistry {

	private final String type;
	private final String label;

	public ModuleRegistry(String type, String label) {
		this.type = type;
		this.label = label;
	}

	public String getType() {
		return type;
	}

	public String getLabel() {
		return label;
	}

}
