/*
 * Sends the single mail described by a MailSenderInfo. It builds SMTP properties from the info,
 * adds a login when a username is set, creates a new session, fills a UTF-8 message and sends it.
 * Every outcome is reported as a boolean instead of an exception.
 */
package ixrano.platform6.commons.utils.mail;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends plain-text mail over SMTP (javax.mail).
 */
public final class SimpleMailSender {

    private static final Logger LOG = LoggerFactory.getLogger(SimpleMailSender.class);

    private SimpleMailSender() {
    }

    /**
     * Sends one UTF-8 text mail to the info's recipient through the info's SMTP server. Returns
     * true when the server accepted it, false when no server is configured or sending failed
     * (the cause is logged).
     */
    public static boolean sendTextMail(MailSenderInfo info) {
        // With no host there is nothing to connect to, so the method gives up before building a
        // session.
        if (info.getMailServerHost() == null) {
            LOG.error("Mail not sent to {}: no SMTP server configured (mail.host)", info.getToAddress());
            return false;
        }
        Properties props = new Properties();
        props.put("mail.transport.protocol", "smtp");
        props.put("mail.smtp.host", info.getMailServerHost());
        props.put("mail.smtp.port", info.getMailServerPort());
        // For example, when a username is set this is "true", and the server must then accept the
        // login given below.
        props.put("mail.smtp.auth", String.valueOf(info.isValidate()));
        if (info.getFromAddress() != null) {
            // Setting mail.from also lets the session supply a sender address.
            props.put("mail.from", info.getFromAddress());
        }
        Authenticator authenticator = null;
        if (info.isValidate()) {
            final String user = info.getUserName();
            // A null password becomes "", so the login still takes place with an empty password.
            final String password = info.getPassword() == null ? "" : info.getPassword();
            authenticator = new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(user, password);
                }
            };
        }
        // Session.getInstance makes a new session on each call, so settings are never shared
        // between sends.
        Session session = Session.getInstance(props, authenticator);
        try {
            MimeMessage message = new MimeMessage(session);
            if (info.getFromAddress() != null) {
                message.setFrom(new InternetAddress(info.getFromAddress()));
            } else {
                // With no sender set, javax.mail takes the address from the session's properties
                // or the local host.
                message.setFrom();
            }
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(info.getToAddress(), false));
            message.setSubject(info.getSubject(), "UTF-8");
            message.setSentDate(new Date());
            message.setText(info.getContent() == null ? "" : info.getContent(), "UTF-8");
            // Transport.send opens the connection, sends the message and closes the connection in
            // one call.
            Transport.send(message);
            return true;
        } catch (MessagingException e) {
            LOG.error("Mail to " + info.getToAddress() + " failed: " + e.getMessage(), e);
            return false;
        }
    }
}
