package com.miderex.wallpaper.sexy.girl.tools;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * XML loading/saving helper.
 * 
 */
public class XmlTools
{

	/**
	 * Method to save app data to sd card
	 * 
	 * @param doc
	 *            The XML Document.
	 * @param filename
	 *            filename to save xml document as.
	 * @return true if saving was successfull
	 */
	public static boolean saveXmlToExternalStorage(Document doc, String filename)
	{
		boolean result = false;
		Source source;
		Result resultfile;
		try
		{
			source = new DOMSource(doc);
			// Writes to the root of external storage and overwrites any existing file of that
			// name. A missing or unwritable volume surfaces as a TransformerException, so the
			// result is false.
			resultfile = new StreamResult(new File(Environment.getExternalStorageDirectory(), filename));
			Transformer xformer = TransformerFactory.newInstance().newTransformer();
			// Only this writer indents the output; the internal-storage writer and
			// xmlDocumentToString produce unindented XML.
			xformer.setOutputProperty(OutputKeys.INDENT, "yes");
			xformer.transform(source, resultfile);
			Log.e("XMLTools", "xml to sd saved" + filename);
			result = true;
		}
		catch (TransformerConfigurationException e)
		{
			Log.e("XMLTools", "write xml to sd failed " + e.getMessageAndLocation());
		}
		catch (TransformerException e)
		{
			Log.e("XMLTools", "write xml to sd failed " + e.getMessageAndLocation());
		}

		return result;
	}

	/**
	 * Method to save app data to internal storage
	 * 
	 * @param context
	 *            The applications context.
	 * @param doc
	 *            The XML Document.
	 * @param filename
	 *            filename to save xml document as.
	 * @return true if saving was successfull
	 */
	public static boolean saveXmlToInternalStorage(Context context, Document doc, String filename)
	{
		boolean result;
		try (FileOutputStream file = context.openFileOutput(filename, Context.MODE_MULTI_PROCESS))
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// Output target
			Result output = new StreamResult(file);
			// XML Document to be saved as source
			Source input = new DOMSource(doc);
			// transform
			transformer.transform(input, output);
			result = true;
			Log.e("XMLTools", "xml to internal storage saved" + filename);
		}
		catch (Exception e)
		{
			result = false;
			Log.e("XMLTools", "write xml to internal storage failed " + e.getMessage());
		}

		return result;
	}

	/**
	 * Load XML Documents from context data/data folder.
	 * 
	 * @param context
	 *            The applications context.
	 * @param name
	 *            Filename of the xml document file to load.
	 * @return The XML document, null if load failed.
	 */
	public static Document loadXmlFromInternalStorage(Context context, String name)
	{
		Document result;
		try (FileInputStream file = context.openFileInput(name))
		{
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// A missing file or malformed XML yields null, not an exception.
			result = builder.parse(new InputSource(file));
			Log.e("XMLTools", "xml file loaded: " + name);
		}
		catch (Exception e)
		{
			result = null;
			Log.e("XMLTools", "load xml from data failed: " + name + "..." + e.getMessage());
		}

		return result;
	}

	/**
	 * Load XML Document from a raw resource.
	 * 
	 * @param context
	 *            The applications context.
	 * @param resourceId
	 *            Raw resource id of the xml document to load.
	 * @return The XML document, null if load failed.
	 */
	public static Document loadXmlFileFromRessources(Context context, int resourceId)
	{
		Document result;
		try (InputStream resource = context.getResources().openRawResource(resourceId))
		{
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// Same rules as loading from internal storage: a bad id or malformed XML returns null.
			result = builder.parse(resource);
			Log.e("XMLTools", "xml file loaded: " + resourceId);
		}
		catch (Exception e)
		{
			result = null;
			Log.e("XMLTools", "load xml from data failed: " + resourceId + "..." + e.getMessage());
		}

		return result;
	}

	/**
	 * Do xpath query on an XML Document.
	 * 
	 * @param data
	 *            The XML Document that should be queried.
	 * @param xpathCommand
	 *            XPath expression.
	 * @param mode
	 *            result return mode, e.g. NODELIST or STRING ...
	 * @return The query result, if failed, null.
	 */
	public static Object getXPathResult(Document data, String xpathCommand, QName mode)
	{
		// Also null when the expression matches nothing and mode asks for a node. The caller must
		// cast the result to the type that matches mode, for example NodeList for NODESET.
		Object result = null;
		// A new factory and XPath object are built on every call, so nothing is shared between
		// threads.
		XPathFactory xpathFactory = XPathFactory.newInstance();
		XPath xpath = xpathFactory.newXPath();
		try
		{
			XPathExpression expr = xpath.compile(xpathCommand);
			result = expr.evaluate(data, mode);
		}
		catch (XPathExpressionException e)
		{
			// invalid expression or evaluation failure: return null
		}
		return result;
	}

	/**
	 * Convert the xml Document to string.
	 * 
	 * @param xmlDoc
	 *            The XML Document.
	 * @return XML document string
	 */
	public static String xmlDocumentToString(Document xmlDoc)
	{
		String xmlDocumentToString = null;
		try
		{
			DOMSource domSource = new DOMSource(xmlDoc);
			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			transformer.transform(domSource, result);
			writer.flush();
			xmlDocumentToString = writer.toString();
		}
		catch (TransformerException ex)
		{
			// On failure the trace goes to stderr and the method returns null, so callers must
			// check for null.
			ex.printStackTrace();
			return null;
		}
		return xmlDocumentToString;
	}
}
