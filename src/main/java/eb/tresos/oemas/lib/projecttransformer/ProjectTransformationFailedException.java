/*
 * Checked exception that carries the underlying exception as its cause when a project
 * transformation fails.
 */
package eb.tresos.oemas.lib.projecttransformer;

public class ProjectTransformationFailedException extends Exception {

	private static final long serialVersionUID = -6883333108809664040L;

	public ProjectTransformationFailedException(Exception e) {
		super(e);
	}

}
