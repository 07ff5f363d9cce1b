package solvato;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIManager;

import org.jdom.Document;
import org.jdom.JDOMException;

/**
 * Loads the i18n file of the current locale from <code>res/locales</code>,
 * falling back to English if none exists for that locale.
 */
public final class I18n extends BaseLocaleLoader
{
	private static I18n instance;
	
	
	private Locale locale = Locale.ENGLISH;
	
	private Logger logger = Logger.getLogger(this.getClass().getName());
	
	/**
	 * The locales directory.
	 */
	private static File localesDir = null;

	static
	{
		localesDir = new File("res/locales");
	}
	
	private I18n()
	{
		// Defaults to the Swing default locale, falling back to English.
		locale = UIManager.getDefaults().getDefaultLocale();
		if (locale == null)
			locale = Locale.ENGLISH;
	}
	
	/**
	 * The first call also loads the file for the chosen locale.
	 */
	public static synchronized I18n getInstance()
	{
		if (instance == null)
		{
			instance = new I18n();
			instance.loadLocaleFile();
		}
		return instance;
	}

	@Override
	protected final Document getLocaleDocument()
	{
		return getLoadedDocument();
	}
	
	/**
	 * @return the location of the English i18n file
	 */
	@Override
	protected final File getEnglishFile()
	{
		return new File("res/locales/i18n_en.xml");
	}
	
	@Override
	public final File getResourceDirectory()
	{
		// we don't have any resource bundles in this loader
		return null;
	}

	/**
	 * Load the locale file and parse it into the document and root element.
	 */
	private void loadLocaleFile()
	{
		// The file is named by language only, e.g. German gives res/locales/i18n_de.xml under the
		// working directory.
		File file = localeFile(this.locale);
		
		/*
		 * The returned fileObject can be NULL, if no file was found to the
		 * current locale. In this case we fallback to English.
		 */
		System.out.println("i18nFile = " + file);
		// A missing file falls back to English; if that also fails, the document keeps its
		// previous value.
		if (file == null || !file.exists())
		{
        	this.logger.info(String.format("No i18n file found for locale %s, fall back to locale ENGLISH.",
        			this.locale.getLanguage()));
            file = localeFile(Locale.ENGLISH);
		}
		System.out.println("i18nFile = " + file);
		
		if (file == null)
		{
			return;
		}

		// Now open the input stream.
		URL url = null;
		try
		{
			url = file.toURL();
		} catch (MalformedURLException murle)
		{
			this.logger.warning(murle.getMessage());
			return;
		}

		InputStream is = null;
		try
		{
			is = url.openStream();
		} catch (IOException ioe)
		{
			this.logger.log(Level.WARNING, "", ioe);
		}

		// A failed open or parse is logged; the earlier document, if any, stays in use.
		if (is != null)
		{
			try
			{
				this.domDocument = this.domParser.getDocument(is,
						false);
				this.document = this.domBuilder.build(this.domDocument);
				this.rootElement = this.document.getRootElement();
			} catch (IOException ioe)
			{
				this.logger.warning(ioe.getMessage());
			} catch (JDOMException jdome)
			{
				this.logger.warning(jdome.getMessage());
			}
		}

		// Don't forget to close it properly.
		if (is != null)
		{
			try
			{
				is.close();
			} catch (IOException ioe)
			{
				this.logger.log(Level.WARNING, "",ioe);
			}
		}
	}

	/**
	 * To split up locale-dependent file-locations we use this method to return
	 * the correct file.
	 * 
	 * @param locale
	 *            language of the locale to be loaded.
	 * @return respond the correct file for the given <i>locale</i>.
	 */
	private static File localeFile(Locale locale)
	{
		// A null locale gives null, which callers treat as no file.
		if (locale == null)
		{
			return null;
		}
		String fileName = String.format("i18n_%s.xml", locale.getLanguage());
		String path = localesDir.getAbsolutePath().concat(File.separator).concat(fileName);
		return new File(path);
	}
	
	/**
	 * Switching locale reloads the file at once.
	 */
	public final void setLocale(Locale newLocale)
	{
		this.locale = newLocale;
		try
		{
			if (false)
			{
				throw (LocaleLoadException) null;
			}
			this.loadLocaleFile();
		} catch (LocaleLoadException exception)
		{
			this.logger.log(Level.WARNING, "", exception);
		}
	}
	
	public final Document getDocument()
	{
		return this.document;
	}
}
