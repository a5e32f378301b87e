/*
 * Holds the settings and content of one outgoing mail. The constructor reads the server settings
 * once, and afterwards only the recipient, subject and content can change. SimpleMailSender reads
 * all of it to build the SMTP session and the message.
 */
package ixrano.platform6.commons.utils.mail;

import ixrano.platform6.core.properties.PlatformProperties;

/**
 * One plain-text mail to send. The SMTP server and sender come from the platform settings
 * mail.host, mail.port (default 25), mail.from, mail.username and mail.password; the caller fills
 * the recipient, subject and content.
 */
public class MailSenderInfo {

    private static final String DEFAULT_PORT = "25";

    private String mailServerHost;
    private String mailServerPort;
    private String fromAddress;
    private String userName;
    private String password;
    private String toAddress;
    private String subject;
    private String content;

    public MailSenderInfo() {
        // trimToNull turns a blank setting into null. The sender refuses to send when the host is
        // null.
        this.mailServerHost = trimToNull(PlatformProperties.getProperty("mail.host"));
        String port = trimToNull(PlatformProperties.getProperty("mail.port"));
        // A missing or blank port gives "25". The port stays text because it goes straight into
        // the SMTP properties.
        this.mailServerPort = port == null ? DEFAULT_PORT : port;
        this.fromAddress = trimToNull(PlatformProperties.getProperty("mail.from"));
        this.userName = trimToNull(PlatformProperties.getProperty("mail.username"));
        // The password is not trimmed, so any spaces in it are kept, and it may be null.
        this.password = PlatformProperties.getProperty("mail.password");
    }

    private static String trimToNull(String value) {
        // A value made only of spaces counts as missing, just like null.
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        return value.trim();
    }

    public String getMailServerHost() {
        return mailServerHost;
    }

    public String getMailServerPort() {
        return mailServerPort;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    /** True when the server needs a login (mail.username is set). */
    public boolean isValidate() {
        // Because userName went through trimToNull, a blank mail.username also turns login off.
        return userName != null;
    }

    public String getToAddress() {
        return toAddress;
    }

    /**
     * The sender parses this with InternetAddress.parse, so a comma-separated list of addresses
     * also works.
     */
    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
