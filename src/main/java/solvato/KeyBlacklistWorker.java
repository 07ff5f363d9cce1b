/*
 * Runs a license blacklist check in the background. It builds a form-style body of name=value
 * pairs joined by & from stored activation properties and system details, and POSTs it to an
 * endpoint whose address is decrypted at run time. It then reads key=value lines from the reply
 * and, depending on the returned code, shows a blacklist dialog and may request application
 * shutdown. Observers learn the outcome through the task_done property change, whose new value is
 * true only when the server answered HTTP 200.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.logging.Logger;

import org.jdesktop.swingworker.SwingWorker;

public final class KeyBlacklistWorker extends SwingWorker {
    private LocalizedStrings messages;
    /**
     * Defaults to 3, which lies outside the 0 to 2 range acted on at the end. An unreachable
     * server, or a reply without kblb, therefore leaves the user undisturbed.
     */
    private int               blacklistCode = 3;
    /**
     * Stored encrypted and decrypted by ActivationKeys just before the URL is built; if the result
     * is not a valid URL, the request is skipped entirely.
     */
    private String            endpoint =
        "Rq4flNZJIPY4o5XWVQbgADgEl3/zM0VIbnSoybTwbKnhQJ5G4bReXTdO4nZg/BPg5QgSt1+VIRU=";
    /**
     * Server-supplied overrides for the dialog text; while null, the localized defaults are shown.
     */
    private String        blacklistTitle;
    private String         blacklistMessage;
    
    public KeyBlacklistWorker() {
        Logger.getLogger(this.getClass().getName());
        
        messages = LocalizedStrings.getInstance();
    }

    /**
     * Collects the data, talks to the server and acts on the answer in one pass; the returned
     * value matches the one sent with task_done.
     */
    protected Object doInBackground() throws Exception {
        boolean success = false;
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        OutputStreamWriter writer = null;
        URL url = null;
        StringBuffer data = new StringBuffer();
        // The property names looked up below are themselves stored encrypted and decrypted on each
        // lookup; a missing property is appended by StringBuffer as the text null.
        Properties inProps = NativePlayer.loadNativeProperties();
        
        data.append("kpi=");
        data.append(inProps.getProperty(ActivationKeys.getInstance().decrypt("LHl1xhBHVHK0DbLrQ0558A==")));
        data.append("&");
        data.append("kem=");
        
        // When the stored license property is absent, the user email from SystemPreferences is
        // sent under kem instead.
        String license = inProps.getProperty(ActivationKeys.getInstance().decrypt("glY2PHp8BP4="));
        if(license == null) {
            license = SystemPreferences.getInstance().getUserEmail();
        }
        data.append(license);
        data.append("&");
        data.append("kci=");
        data.append(inProps.getProperty(ActivationKeys.getInstance().decrypt("hmBFMAjXeekNOF9EU3Oaiw==")));
        data.append("&");
        data.append("krn=");
        data.append(inProps.getProperty(ActivationKeys.getInstance().decrypt("/Cs4Va5018a0fLlnQUwBTg==")));
        data.append("&");

        SystemInfo systemInfo = new SystemInfo();
        data.append("userOS=");
        data.append(systemInfo.os);
        data.append("&");
        data.append("pn=");
        data.append(systemInfo.processName);
        data.append("&");
        data.append("cpua=");
        data.append(systemInfo.cpuArch);
        data.append("&");
        data.append("osa=");
        data.append(systemInfo.osArch);
        data.append("&");
        data.append("javaVM=");
        data.append(systemInfo.javaVm);
        data.append("&");
        data.append("locale=");
        data.append(systemInfo.locale);
        data.append("&");
        data.append("runtime=");
        data.append(systemInfo.getRuntime());
        data.append("&");
        data.append("startuptime=");
        data.append(systemInfo.startupTime);
        data.append("&");
        data.append("uml=");
        data.append(systemInfo.language);
        data.append("&");
        data.append("umv=");
        data.append(systemInfo.version);
        data.append("&");

        //******add Memory infos********
        data.append("TotalMem=");
        data.append(systemInfo.totalMem);
        data.append("&");
        data.append("MaxMem=");
        data.append(systemInfo.maxMem);
        data.append("&");
        data.append("FreeMem=");
        data.append(systemInfo.freeMem);
        
        // The remaining user and registration fields are appended with String.concat after the
        // buffer is turned into a string; like the fields above, they are inserted without any
        // encoding.
        String post = data.toString();
        post = post.concat("&userName="); 
        post = post.concat(systemInfo.userName);
        post = post.concat("&uhn="); 
        post = post.concat(systemInfo.hostName);
        post = post.concat("&ror="); 
        post = post.concat(SystemPreferences.getInstance().getRegisteredOrganisation());
        post = post.concat("&row="); 
        post = post.concat(SystemPreferences.getInstance().getRegisteredOwner());

    	
        try {
            url = new URL(ActivationKeys.getInstance().decrypt(endpoint));
        } catch (MalformedURLException e2) {
        }

        if (url != null) {
            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDefaultUseCaches(false);
                connection.setUseCaches(false);
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setRequestProperty("Content-Length",
                        String.valueOf(post.length()));
                connection.connect();

                OutputStream os = connection.getOutputStream();
                writer = new OutputStreamWriter(os);
                writer.write(post);
                writer.flush();
                writer.close();

                // Only an HTTP 200 reply is read and counts as success; any other code leaves
                // success false and the default fields in place.
                int responseCode = connection.getResponseCode();
                String line;
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    success = true;
                    reader = new BufferedReader(new InputStreamReader(connection
                            .getInputStream()));
                    // Every reply line is checked against each key in turn. The value used is the
                    // text between the first and second = sign, so kblb=2 sets blacklistCode to 2.
                    while ((line = reader.readLine()) != null) {
                        if (line.contains("kblr")) {
                            String[] kblrArray = line.split("=");
                            try {
                            	Integer.parseInt(kblrArray[1]);
                            } catch (NumberFormatException numberFormatException) {
                            }
                        }
                        if (line.contains("kblb=")) {
                            String[] kblbArray = line.split("=");
                            try {
                                // A non-numeric kblb value is ignored and the previous code is
                                // kept.
                                this.blacklistCode = Integer.valueOf(kblbArray[1]).intValue();
                            } catch (NumberFormatException numberFormatException) {
                            }
                        }
                        if (line.contains("kblt=")) {
                            String[] kbltArray = line.split("=");
                            // Title and message pass through PlatformUtil.parseValue before they
                            // are stored.
                            blacklistTitle = PlatformUtil.parseValue(kbltArray[1]);
                        }
                        if (line.contains("kblm=")) {
                            String[] kblmArray = line.split("=");
                            blacklistMessage = PlatformUtil.parseValue(kblmArray[1]);
                        }
                    }
                }
            } catch (IOException io) {
            } finally {
                // Network errors are swallowed by the catch above, but this cleanup still closes
                // whichever of writer, reader and connection was created.
                if (writer != null)
                    writer.close();
                if (reader != null)
                    reader.close();
                if (connection != null)
                    connection.disconnect();
            }
        }

        int msgcode = this.blacklistCode;
        // Codes 0, 1 and 2 show the blacklist dialog, and 1 and 2 also ask MainFrame to shut down.
        // So 0 only warns, and any other value, including the default 3, does nothing.
        if(this.blacklistCode == 0 || this.blacklistCode == 1 || this.blacklistCode == 2) {
            String message = messages.getString("main/dialog[@id='key_on_blacklist']/message");
            if(this.blacklistMessage != null) {
                message = this.blacklistMessage;
            }
            String title = messages.getString("main/dialog[@id='key_on_blacklist']/title");
            if(this.blacklistTitle != null) {
                title = this.blacklistTitle;
            }

            MessageBox.showPlainOptions(MainFrame.getInstance(),message,title);
        }
        if(this.blacklistCode == 1 || this.blacklistCode == 2) {
            MainFrame.getInstance().requestShutdown(true);
        }
        
        // Fired after any dialog and shutdown request, with old value false and new value success.
        firePropertyChange("task_done", false, success);

        return success;
    }
}
