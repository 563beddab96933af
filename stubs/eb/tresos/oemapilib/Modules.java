package eb.tresos.oemapilib;

import dreisoft.tresos.launcher2.module.ModuleRegistry;
import eb.tresos.oemapilib.project.Project;

import java.util.List;

/**
 * Stand-in for the host tool's class: looks up the modules of a project.
 */
public class Modules {

	/**
	 * @return the modules of the given project
	 */
	public static List<ModuleRegistry> getModules(Project project) {
		return project.getModules();
	}

}
