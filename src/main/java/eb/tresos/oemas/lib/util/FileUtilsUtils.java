package eb.tresos.oemas.lib.util;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.URIUtil;
import org.osgi.framework.Bundle;

/**
 * Copies the top-level entries of a directory, or of a bundle folder, whose names match a glob.
 */
public class FileUtilsUtils {

	private static final String GLOB_PREFIX = "glob:";

	/**
	 * Copies directories described by a GLOB pattern from a Bundle
	 *
	 * @param bundle the bundle that contains the directory
	 * @param bundleEntryPath the path inside the bundle that contains the directory
	 * @param globFilter the GLOB pattern to match the directory against
	 * @param destinationDirectory the path to the copy destination
	 * @throws URISyntaxException
	 * @throws IOException
	 */
	public static void copyFoldersFromBundle(final Bundle bundle, final String bundleEntryPath, final String globFilter, final File destinationDirectory)
	throws URISyntaxException, IOException {
		Objects.requireNonNull(bundle);
		Objects.requireNonNull(bundleEntryPath);

		// new File(URI) accepts only the file scheme, so the resolved URL must be a file: URL and
		// the bundle must be unpacked. The entry must exist in the bundle. URIUtil.toURI escapes the
		// unescaped path that resolve gives, such as one with spaces.
		File srcDir = new File(URIUtil.toURI(FileLocator.resolve(bundle.getEntry(bundleEntryPath))));
		FileUtilsUtils.copyFoldersFromDirectory(srcDir, globFilter, destinationDirectory);
	}

	/**
	 * Copies directories described by a GLOB pattern from a directory.
	 *
	 * @param sourceDirectory the directory in which the file must be located
	 * @param globFilter the GLOB pattern to match the directory against
	 * @param destinationDirectory the path to the copy destination
	 * @throws URISyntaxException
	 * @throws IOException
	 */
	public static void copyFoldersFromDirectory(final File sourceDirectory, final String globFilter, final File destinationDirectory)
	throws URISyntaxException, IOException {
		Objects.requireNonNull(sourceDirectory);
		Objects.requireNonNull(globFilter);
		Objects.requireNonNull(destinationDirectory);

		// The glob is matched against the path relative to sourceDirectory, which is just the
		// entry name: "src*" selects sourceDirectory/src_a. Only direct children are listed, so no
		// pattern reaches deeper levels.
		PathMatcher matcher = FileSystems.getDefault().getPathMatcher(GLOB_PREFIX + globFilter);
		// listFiles returns null when sourceDirectory is not a readable directory, and
		// Arrays.asList then throws NullPointerException.
		final List<File> directories = Arrays.asList(sourceDirectory.listFiles()).stream()
				.filter(f -> matcher.matches(sourceDirectory.toPath().relativize(f.toPath())))
				.collect(Collectors.toList());

		for (File directory: directories) {
			// copyDirectory copies the contents of each match straight into destinationDirectory,
			// so several matches are merged. Files with the same name overwrite each other in
			// listing order, which is not fixed.
			FileUtils.copyDirectory(directory, destinationDirectory);
		}
	}

	/**
	 * Copies directories described by a GLOB pattern from a Bundle to a directory.
	 *
	 * @param bundle the bundle that contains the directory
	 * @param bundleEntryPath the path inside the bundle that contains the directory
	 * @param globFilter the GLOB pattern to match the directory against
	 * @param destinationDirectory the directory to copy the files into
	 * @throws URISyntaxException
	 * @throws IOException
	 */
	public static void copyFoldersFromBundleToDirectory(final Bundle bundle, final String bundleEntryPath, final String globFilter, final File destinationDirectory)
	throws URISyntaxException, IOException {
		Objects.requireNonNull(bundle);
		Objects.requireNonNull(bundleEntryPath);

		// Resolves the bundle entry under the same file: URL rules as copyFoldersFromBundle.
		File srcDir = new File(URIUtil.toURI(FileLocator.resolve(bundle.getEntry(bundleEntryPath))));
		FileUtilsUtils.copyFoldersFromDirectoryToDirectory(srcDir, globFilter, destinationDirectory);
	}

	/**
	 * Copies directories described by a GLOB pattern from a directory to the directory.
	 *
	 * @param sourceDirectory the directory in which the file must be located
	 * @param globFilter the GLOB pattern to match the directory against
	 * @param destinationDirectory the directory to copy the files into
	 * @throws URISyntaxException
	 * @throws IOException
	 */
	public static void copyFoldersFromDirectoryToDirectory(final File sourceDirectory, final String globFilter, final File destinationDirectory)
	throws URISyntaxException, IOException {
		Objects.requireNonNull(sourceDirectory);
		Objects.requireNonNull(globFilter);
		Objects.requireNonNull(destinationDirectory);

		PathMatcher matcher = FileSystems.getDefault().getPathMatcher(GLOB_PREFIX + globFilter);
		final List<File> directories = Arrays.asList(sourceDirectory.listFiles()).stream()
				.filter(f -> matcher.matches(sourceDirectory.toPath().relativize(f.toPath())))
				.collect(Collectors.toList());

		for (File directory: directories) {
			// Unlike copyFoldersFromDirectory, each match is copied as a subdirectory:
			// sourceDirectory/a becomes destinationDirectory/a.
			FileUtils.copyToDirectory(directory, destinationDirectory);
		}
	}

	/**
	 * Copies files described by a GLOB pattern from a Bundle to a directory.
	 *
	 * @param bundle the bundle that contains the directory
	 * @param bundleEntryPath the path inside the bundle that contains the directory
	 * @param globFilter the GLOB pattern to match the directory against
	 * @param destinationDirectory the directory to copy the files into
	 * @throws URISyntaxException
	 * @throws IOException
	 */
	public static void copyFilesFromBundle(final Bundle bundle, final String bundleEntryPath, final String globFilter, final File destinationDirectory)
	throws URISyntaxException, IOException {
		Objects.requireNonNull(bundle);
		Objects.requireNonNull(bundleEntryPath);

		// Resolves the bundle entry under the same file: URL rules as copyFoldersFromBundle.
		File srcDir = new File(URIUtil.toURI(FileLocator.resolve(bundle.getEntry(bundleEntryPath))));
		FileUtilsUtils.copyFilesFromDirectory(srcDir, globFilter, destinationDirectory);
	}

	/**
	 * Copies files described by a GLOB pattern from a directory to a directory.
	 *
	 * @param sourceDirectory the directory in which the file must be located
	 * @param globFilter the GLOB pattern to match the file against
	 * @param destinationDirectory the directory to copy the files into
	 * @throws URISyntaxException
	 * @throws IOException
	 */
	public static void copyFilesFromDirectory(final File sourceDirectory, final String globFilter, final File destinationDirectory)
	throws URISyntaxException, IOException {
		Objects.requireNonNull(sourceDirectory);
		Objects.requireNonNull(globFilter);
		Objects.requireNonNull(destinationDirectory);

		PathMatcher matcher = FileSystems.getDefault().getPathMatcher(GLOB_PREFIX + globFilter);
		List<File> files = new ArrayList<>();
		// Uses the same name matching as the folder variants. A null listing makes this loop throw
		// NullPointerException. Each file keeps its name in destinationDirectory and replaces any
		// existing file of that name.
		for (File file : sourceDirectory.listFiles()) {
			Path relativePath = sourceDirectory.toPath().relativize(file.toPath());
			if (matcher.matches(relativePath)) {
				files.add(file);
			}
		}

		for (File file : files) {
			FileUtils.copyFileToDirectory(file, destinationDirectory);
		}
	}

}
