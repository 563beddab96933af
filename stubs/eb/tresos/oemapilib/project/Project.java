package eb.tresos.oemapilib.project;

import dreisoft.tresos.launcher2.module.ModuleRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;

/**
 * Stand-in for the host tool's class: a project on a folder on disk with its modules. Its Eclipse
 * project answers getFile(String) only, and the files it gives answer getContents() and
 * setContents(InputStream, int, IProgressMonitor) only; any other call throws
 * UnsupportedOperationException.
 */
public class Project {

	private final File location;
	private final List<ModuleRegistry> modules;

	public Project(File location, List<ModuleRegistry> modules) {
		this.location = location;
		this.modules = modules;
	}

	public List<ModuleRegistry> getModules() {
		return modules;
	}

	/**
	 * @return the Eclipse project on the project's folder
	 */
	public IProject toEclipseProject() {
		return proxy(IProject.class, (proxy, method, args) -> {
			if (calls(method, "getFile", String.class)) {
				return file(new File(location, (String) args[0]));
			}
			throw new UnsupportedOperationException(method.toString());
		});
	}

	/**
	 * A missing or unwritable file throws CoreException, whose status names the cause.
	 */
	private static IFile file(File file) {
		return proxy(IFile.class, (proxy, method, args) -> {
			try {
				if (calls(method, "getContents")) {
					return new FileInputStream(file);
				}
				if (calls(method, "setContents", InputStream.class, int.class, IProgressMonitor.class)) {
					// The update flags and the progress monitor are ignored, and a missing file is
					// created. Eclipse's IFile.setContents honours those flags and fails with
					// CoreException when the file does not exist.
					Files.copy((InputStream) args[0], file.toPath(), StandardCopyOption.REPLACE_EXISTING);
					return null;
				}
			} catch (IOException e) {
				throw new CoreException(Status.error(e.toString(), e));
			}
			throw new UnsupportedOperationException(method.toString());
		});
	}

	private static boolean calls(Method method, String name, Class<?>... parameterTypes) {
		return method.getName().equals(name) && Arrays.equals(method.getParameterTypes(), parameterTypes);
	}

	private static <T> T proxy(Class<T> type, InvocationHandler handler) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler));
	}

}
