package solvato;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.DOMBuilder;

/**
 * Base of the locale file loaders: parses an XML stream to DOM, builds the JDOM document from it
 * and keeps its root element.
 */
public abstract class BaseLocaleLoader {

    protected DomParser domParser = new DomParser();
    protected org.w3c.dom.Document domDocument;
    protected DOMBuilder domBuilder = new DOMBuilder();
    protected Document document;
    protected Element rootElement;

    protected abstract Document getLocaleDocument();

    protected abstract File getEnglishFile();

    public abstract File getResourceDirectory();

    /**
     * Null until a subclass has set the document.
     */
    protected Document getLoadedDocument() {
        return document;
    }

    /**
     * Parses XML streams to DOM documents.
     */
    protected static final class DomParser {

        public org.w3c.dom.Document getDocument(InputStream in, boolean validating) throws IOException, JDOMException {
            // A new factory on each call with default settings, so parsing is not namespace-aware.
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // True turns on DTD validation of the stream.
            factory.setValidating(validating);
            try {
                return factory.newDocumentBuilder().parse(in);
            } catch (Exception e) {
                // Every failure, including an IOException from reading, comes out as a
                // JDOMException carrying the cause.
                throw new JDOMException(e.getMessage(), e);
            }
        }
    }
}
