/*
 * Writes a memento XML file at .prefs/<name>.mem under a project folder and patches it for the
 * project's modules. It then parses the result with DOM to check each
 * ecuConfiguration_comboText_<type> attribute. A second test covers a memento that does not exist.
 */
package eb.tresos.oemas.lib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dreisoft.tresos.launcher2.module.ModuleRegistry;

import eb.tresos.oemapilib.project.Project;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.CoreException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

class ImportEcuConfigMementoPatcherTest {

	@TempDir
	File dir;

	@Test
	void patchSetsTheEntriesOfTheProjectsModules() throws Exception {
		File memento = new File(dir, ".prefs/Import.mem");
		memento.getParentFile().mkdirs();
		// There is one attribute per module type. Dio already holds the "Do not import this
		// module" choice.
		Files.writeString(memento.toPath(), "<memento><ImportEcuConfig ecuConfiguration_comboText_Can=\"Can\""
				+ " ecuConfiguration_comboText_Dio=\"Do not import this module\" ecuConfiguration_comboText_Adc=\"Adc\"/></memento>");
		// Can and Dio are in both the project and the memento, Port is only in the project, and
		// Adc is only in the memento.
		Project project = new Project(dir, List.of(new ModuleRegistry("Can", "CAN Driver"),
				new ModuleRegistry("Dio", "DIO Driver"), new ModuleRegistry("Port", "PORT Driver")));

		ImportEcuConfigMementoPatcher.patch(project, "Import");

		Element config = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(memento)
				.getElementsByTagName("ImportEcuConfig").item(0);
		// The expected text is the type, a space, the label in parentheses and a trailing space.
		assertEquals("Can (CAN Driver) ", config.getAttribute("ecuConfiguration_comboText_Can"));
		// An existing "Do not import this module" choice is kept even though Dio is a project
		// module.
		assertEquals("Do not import this module", config.getAttribute("ecuConfiguration_comboText_Dio"));
		assertEquals("Adc", config.getAttribute("ecuConfiguration_comboText_Adc"));
		// Adc, which is missing from the project, keeps its value. Port, which is missing from the
		// memento, gets no new attribute.
		assertFalse(config.hasAttribute("ecuConfiguration_comboText_Port"));
	}

	@Test
	void missingMementoThrowsRuntimeException() {
		Project project = new Project(dir, List.of());
		// With no memento, the stub IFile's getContents throws CoreException from the
		// FileNotFoundException, and patch is expected to rethrow it as the cause of an unchecked
		// exception.
		RuntimeException e = assertThrows(RuntimeException.class, () -> ImportEcuConfigMementoPatcher.patch(project, "Missing"));
		assertInstanceOf(CoreException.class, e.getCause());
	}

}
