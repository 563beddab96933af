/*
 * Single-method contract that acts on a given Project and reports failure through
 * ProjectTransformationFailedException.
 */
package eb.tresos.oemas.lib.projecttransformer;

import eb.tresos.oemapilib.project.Project;

public interface ProjectTransformer {

	public void transform(Project project) throws ProjectTransformationFailedException;

}
