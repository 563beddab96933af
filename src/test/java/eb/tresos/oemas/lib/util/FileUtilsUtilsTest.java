/*
 * Builds a small source tree in a temporary folder, together with a proxy Bundle that maps entry
 * paths to file: URLs under that folder. It then runs each FileUtilsUtils copy method against the
 * directory and against the bundle. Both result folders are listed as sorted relative paths and
 * compared with the same expected list.
 */
package eb.tresos.oemas.lib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;

/**
 * Each call from a bundle runs beside its directory twin on the same folder and gives the same result.
 */
class FileUtilsUtilsTest {

	@TempDir
	File dir;

	private File source;
	private File fromDirectory;
	private File fromBundle;

	/** An unpacked bundle in dir: getEntry gives the unescaped file: URL of the path under dir. */
	private final Bundle bundle = (Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(),
			new Class<?>[] { Bundle.class }, (proxy, method, args) -> new URL("file", null, new File(dir, (String) args[0]).getPath()));

	@BeforeEach
	void createSource() throws IOException {
		// The space in "install dir" stays unescaped in the URLs the proxy bundle returns, so the
		// bundle methods receive a path with a literal space.
		source = new File(dir, "install dir");
		fromDirectory = new File(dir, "fromDirectory");
		fromBundle = new File(dir, "fromBundle");
		// There are two top-level src_ folders, one src_ folder nested under "other", one
		// top-level .txt file and one .dat file. The patterns below are meant to pick some of
		// these and skip the rest.
		for (String path : List.of("src_a/a.txt", "src_b/b.txt", "other/src_c/c.txt", "a.txt", "b.dat")) {
			File file = new File(source, path);
			file.getParentFile().mkdirs();
			// Each file holds its own relative path, so its contents show which source file a copy
			// came from.
			Files.writeString(file.toPath(), path);
		}
	}

	@Test
	void copyFoldersMergesTheContentsOfTopLevelMatches() throws Exception {
		// "src_*" matches src_a and src_b but not other/src_c. The contents of both matches are
		// merged into the target, so a.txt and b.txt land directly in it.
		FileUtilsUtils.copyFoldersFromDirectory(source, "src_*", fromDirectory);
		FileUtilsUtils.copyFoldersFromBundle(bundle, "install dir", "src_*", fromBundle);
		assertEquals(List.of("a.txt", "b.txt"), files(fromDirectory));
		assertEquals(List.of("a.txt", "b.txt"), files(fromBundle));
		// The contents prove that a.txt came from src_a, not from the top-level a.txt, which the
		// folder pattern does not match.
		assertEquals("src_a/a.txt", Files.readString(new File(fromBundle, "a.txt").toPath()));
	}

	@Test
	void copyFoldersToDirectoryKeepsMatchesAsSubfolders() throws Exception {
		// The ToDirectory variants copy each matched folder under its own name instead of merging
		// the contents.
		FileUtilsUtils.copyFoldersFromDirectoryToDirectory(source, "src_*", fromDirectory);
		FileUtilsUtils.copyFoldersFromBundleToDirectory(bundle, "install dir", "src_*", fromBundle);
		assertEquals(List.of("src_a/a.txt", "src_b/b.txt"), files(fromDirectory));
		assertEquals(List.of("src_a/a.txt", "src_b/b.txt"), files(fromBundle));
	}

	@Test
	void copyFilesCopiesOnlyTopLevelMatches() throws Exception {
		// "*.txt" matches only the top-level a.txt. b.dat fails the pattern, and the .txt files in
		// subfolders are not searched.
		FileUtilsUtils.copyFilesFromDirectory(source, "*.txt", fromDirectory);
		FileUtilsUtils.copyFilesFromBundle(bundle, "install dir", "*.txt", fromBundle);
		assertEquals(List.of("a.txt"), files(fromDirectory));
		assertEquals(List.of("a.txt"), files(fromBundle));
	}

	private static List<String> files(File root) throws IOException {
		// Files.walk holds directory handles open, so the stream is closed by try-with-resources.
		// The walk includes the root and folders, which the filter removes.
		try (Stream<Path> paths = Files.walk(root.toPath())) {
			// Sorting makes the result independent of the walk order.
			return paths.filter(Files::isRegularFile).map(path -> root.toPath().relativize(path).toString())
					.sorted().collect(Collectors.toList());
		}
	}

}
