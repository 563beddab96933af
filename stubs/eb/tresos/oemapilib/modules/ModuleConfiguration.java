package eb.tresos.oemapilib.modules;

/**
 * Stand-in for the host tool's class: a module of a given type and id with its pre-configuration
 * and recommended configuration.
 */
public class ModuleConfiguration {

	private final String type;
	private final String id;
	private String preConfiguration;
	private String recommendedConfiguration;

	public ModuleConfiguration(String type, String id) {
		this.type = type;
		this.id = id;
	}

	public void setPreConfiguration(String preConfiguration) {
		this.preConfiguration = preConfiguration;
	}

	public void setRecommendedConfiguration(String recommendedConfiguration) {
		this.recommendedConfiguration = recommendedConfiguration;
	}

	public String getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getPreConfiguration() {
		return preConfiguration;
	}

	public String getRecommendedConfiguration() {
		return recommendedConfiguration;
	}

}
