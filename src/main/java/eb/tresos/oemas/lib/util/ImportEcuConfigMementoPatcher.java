package eb.tresos.oemas.lib.util;

import dreisoft.tresos.launcher2.module.ModuleRegistry;

import eb.tresos.oemapilib.Modules;
import eb.tresos.oemapilib.project.Project;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.xml.sax.SAXException;

/**
 * Patches the stored memento of the ECU configuration import wizard so that its module entries
 * match the modules of the project.
 */
public class ImportEcuConfigMementoPatcher {

	/**
	 * Rewrites the module entries of the memento {@code .prefs/<wizardConfigName>.mem} in the given project.
	 *
	 * @param project the project containing the memento
	 * @param wizardConfigName the name of the wizard configuration
	 */
	public static void patch(Project project, String wizardConfigName) {
		// The path is relative to the project root, so "Wiz" gives ".prefs/Wiz.mem". If the file
		// is missing, getContents throws CoreException, which surfaces as RuntimeException.
		String mementoPath = String.format(".prefs/%s.mem", wizardConfigName);
		IFile mementoFile = project.toEclipseProject().getFile(mementoPath);
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		dbFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		dbFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
		try {
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(mementoFile.getContents());
			// Only the first ImportEcuConfig element is patched. Without one, configElem is null
			// and getAttributes throws NullPointerException.
			Element configElem = (Element) doc.getElementsByTagName("ImportEcuConfig").item(0);
			// The attribute map is live, so changes made through it land in doc, which is written
			// back below.
			NamedNodeMap attributes = configElem.getAttributes();
			for (ModuleRegistry module : Modules.getModules(project)) {
				patchModuleType(attributes, module);
			}

			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(doc);
			// setContents takes a stream, so the serialized document is buffered in memory first.
			// KEEP_HISTORY keeps the previous contents in local history.
			ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
			StreamResult result = new StreamResult(outputstream);
			transformer.transform(source, result);
			byte[] buf = outputstream.toByteArray();
			ByteArrayInputStream inputStream = new ByteArrayInputStream(buf);
			mementoFile.setContents(inputStream, IResource.KEEP_HISTORY, null);

		} catch (ParserConfigurationException | SAXException | IOException | CoreException | TransformerException e) {
			// Every checked failure becomes unchecked, so callers need no throws clause.
			throw new RuntimeException(e);
		}

	}

	// set the string attribute to include both old-style module type and current label, so that the correct entry will be selected in combo box.
	private static void patchModuleType(NamedNodeMap attributes, ModuleRegistry module) {
		// Attribute names end in the module type, for example "ecuConfiguration_comboText_Foo". A
		// patched value looks like "Foo (Foo Label) ", with a trailing space. Entries set to "Do
		// not import this module" keep that choice.
		Attr attr = (Attr) attributes.getNamedItem(String.format("ecuConfiguration_comboText_%s", module.getType()));
		// some modules can be missing from the memento.
		if (attr != null && !"Do not import this module".equals(attr.getValue())) {
			// set the value as it would be within the combo box.
			attr.setNodeValue(String.format("%s (%s) ", module.getType(), module.getLabel()));
		}
	}
}
