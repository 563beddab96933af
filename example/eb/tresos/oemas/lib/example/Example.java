/*
 * Prints the five values and the module list that ConfigurationReader reads from the file named by
 * args[0], then patches the wizard memento of the project folder args[1] for the wizard
 * configuration named args[2]. Modules for the Project come from args[3] onward as type=label
 * pairs. ImportEcuConfigMementoPatcher.patch runs inside a ProjectTransformer lambda, which turns
 * its RuntimeExceptions into ProjectTransformationFailedException. main catches that exception,
 * prints its message and exits with status 1. An IOException from reading the configuration is not
 * caught and leaves main.
 */
package eb.tresos.oemas.lib.example;

import dreisoft.tresos.launcher2.module.ModuleRegistry;

import eb.tresos.oemapilib.modules.ModuleConfiguration;
import eb.tresos.oemapilib.project.Project;
import eb.tresos.oemas.lib.ConfigurationReader;
import eb.tresos.oemas.lib.projecttransformer.ProjectTransformationFailedException;
import eb.tresos.oemas.lib.projecttransformer.ProjectTransformer;
import eb.tresos.oemas.lib.util.ImportEcuConfigMementoPatcher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a run configuration and prints it, then patches the memento of the ECU configuration
 * import wizard in a project on disk.
 * <p>
 * Arguments: {@code <configuration file> <project folder> <wizard configuration name> [<module type>=<label> ...]}
 */
public class Example {

	public static void main(String[] args) throws IOException {
		ConfigurationReader reader = new ConfigurationReader(new File(args[0]));
		System.out.println("Project template URL: " + reader.getProjectTemplateUrl());
		System.out.println("System description importer: " + reader.getSystemDescriptionImporterId());
		System.out.println("ECU instance: " + reader.getEcuInstancePath());
		System.out.println("Input project: " + reader.getInputProjectUri());
		System.out.println("Workflow multi-task wizard: " + reader.getWorkflowMultiTaskWizardId());
		for (ModuleConfiguration module : reader.getModules()) {
			System.out.printf("Module %s: id %s, pre-configuration %s, recommended configuration %s%n", module.getType(),
					module.getId(), module.getPreConfiguration(), module.getRecommendedConfiguration());
		}

		List<ModuleRegistry> modules = new ArrayList<>();
		for (int i = 3; i < args.length; i++) {
			// The limit of 2 keeps any further '=' in the label, so "Can=CAN=x" gives type "Can"
			// and label "CAN=x". An argument with no '=' gives a one-element array, and reading
			// typeAndLabel[1] then throws ArrayIndexOutOfBoundsException.
			String[] typeAndLabel = args[i].split("=", 2);
			modules.add(new ModuleRegistry(typeAndLabel[0], typeAndLabel[1]));
		}
		// This is assigned once, so it is effectively final and the lambda below may capture it.
		String wizardConfigName = args[2];
		ProjectTransformer transformer = project -> {
			try {
				ImportEcuConfigMementoPatcher.patch(project, wizardConfigName);
			} catch (RuntimeException e) {
				throw new ProjectTransformationFailedException(e);
			}
		};
		try {
			transformer.transform(new Project(new File(args[1]), modules));
			// Only builds and prints the memento path. It does not check that the file exists.
			System.out.printf("Patched %s%n", new File(args[1], ".prefs/" + wizardConfigName + ".mem"));
		} catch (ProjectTransformationFailedException e) {
			System.out.println("Failed: " + e.getMessage());
			// A nonzero status lets a calling script detect the failure.
			System.exit(1);
		}
	}

}
