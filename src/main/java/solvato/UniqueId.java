/*
 * Produces a random identifier by hashing the host name, current time and a random long with MD5,
 * then printing the 32 hex digits in 8-4-4-4-12 groups. The static block creates one SecureRandom
 * and seeds a shared Random from it. Each instance computes its digest once in the constructor,
 * and toString only reformats it.
 */
package solvato;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class UniqueId {

                private String seedText = "";
                private String digestHex = "";
                private static Random random;
                private static SecureRandom secureRandom;
                private static String hostName;
                private Logger logger = Logger.getLogger(getClass().getName());

                static {

                        // Seeds the non-secure Random from SecureRandom rather than from the
                        // clock.
                        long longval = (secureRandom = new SecureRandom()).nextLong();
                        random = new Random(longval);
                        try {
                                // InetAddress.toString gives hostname/address text; if the local
                                // host cannot be resolved, hostName stays null and the seed text
                                // begins with the word null.
                                hostName = InetAddress.getLocalHost().toString();
                        } catch (UnknownHostException e) {
                        }
                }

                public UniqueId() {

                        generate(false);
                }

                public UniqueId(
                                boolean secureGenerator) {

                        // Passes true whatever the argument, so this constructor always draws from
                        // SecureRandom.
                        generate(true);
                }

                private void generate(
                                boolean secure) {

                        MessageDigest digester = null;
                        StringBuffer buffer = new StringBuffer(64);
                        try {
                                // If MD5 is unavailable the warning is logged, the later update
                                // throws on the null digester, the outer handler logs that too,
                                // and digestHex stays empty.
                                digester = MessageDigest.getInstance("MD5");
                        } catch (NoSuchAlgorithmException e) {
                                logger.log(Level.WARNING, "", e);
                        }
                        try {
                                long time = System.currentTimeMillis(),
                                                rand;
                                if (secure) {
                                        rand = secureRandom.nextLong();
                                } else {
                                        rand = random.nextLong();
                                }
                                buffer.append(hostName);
                                buffer.append(":");
                                buffer.append(Long.toString(time));
                                buffer.append(":");
                                buffer.append(Long.toString(rand));

                                seedText = buffer.toString();

                                digester.update(seedText.getBytes());
                                byte[] digestBytes = digester.digest();
                                StringBuffer hexBuffer = new StringBuffer(32);
                                for (int i = 0; i < digestBytes.length; i++) {
                                        // Masking maps the signed byte to 0..255, so byte -1
                                        // becomes 255 and prints ff; values below 16 get a leading
                                        // zero, so 10 prints 0a, and MD5's 16 bytes always give 32
                                        // characters.
                                        int digitValue = digestBytes[i] & 0xFF;
                                        if (digitValue < 0x10) {
                                                hexBuffer.append('0');
                                        }
                                        hexBuffer.append(Integer.toHexString(digitValue));
                                }
                                digestHex = hexBuffer.toString();
                        } catch (Exception e) {
                                logger.log(Level.WARNING, "", e);
                        }
                }

                @Override
                public final String toString() {

                        // Uppercases and splits the 32 digits as 8, 4, 4, 4 and 12, giving 36
                        // characters; it needs the full digest, since an empty digestHex makes the
                        // first substring throw.
                        String raw = digestHex.toUpperCase();
                        StringBuffer hexBuffer = new StringBuffer();
                        hexBuffer.append(raw.substring(0, 8));
                        hexBuffer.append("-");
                        hexBuffer.append(raw.substring(8, 12));
                        hexBuffer.append("-");
                        hexBuffer.append(raw.substring(12, 16));
                        hexBuffer.append("-");
                        hexBuffer.append(raw.substring(16, 20));
                        hexBuffer.append("-");
                        hexBuffer.append(raw.substring(20));

                        return hexBuffer.toString();
                }
        }
