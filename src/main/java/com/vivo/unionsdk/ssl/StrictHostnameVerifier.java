/*
 * Checks that a TLS peer's leaf certificate matches the host being contacted. verify passes the
 * first peer certificate to verifyCertificate. That method sends hosts matching IP_ADDRESS_PATTERN
 * to a case-insensitive exact compare against iPAddress subject alternative names, and all other
 * hosts to DNS-name matching. DNS matching lowercases the host, collects dNSName entries and
 * accepts the first one that matchDomain approves, where one leading wildcard stands for a single
 * label. Only subject alternative names are consulted, and strictWildcards adds a rejection of
 * wildcards that sit directly above a single top-level label.
 */
package com.vivo.unionsdk.ssl;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class StrictHostnameVerifier implements HostnameVerifier {

    private static final Pattern IP_ADDRESS_PATTERN = Pattern.compile(
            StringDecryptor.decrypt(new byte[]{}, 191));

    /**
     * When true, a pattern such as *.com is refused, while *.a.com is still allowed.
     */
    private final boolean strictWildcards;

    public StrictHostnameVerifier(boolean strictWildcards) {
        this.strictWildcards = strictWildcards;
    }

    /**
     * Pattern.matcher throws NullPointerException on a null hostname.
     */
    public static boolean isIpAddress(String hostname) {
        return IP_ADDRESS_PATTERN.matcher(hostname).matches();
    }

    /**
     * Plain string equality: no ranges, masks or wildcards apply to IP addresses.
     */
    private boolean verifyIpAddress(String ipAddress, X509Certificate certificate) {
        // subject alternative name type 7: iPAddress
        List<String> subjectAltNames = getSubjectAltNames(certificate, 7);
        for (int i = 0, size = subjectAltNames.size(); i < size; ++i) {
            if (ipAddress.equalsIgnoreCase(subjectAltNames.get(i))) {
                return true;
            }
        }
        return false;
    }

    public boolean verifyCertificate(String host, X509Certificate certificate) {
        if (isIpAddress(host)) {
            return verifyIpAddress(host, certificate);
        } else {
            return verifyDnsName(host, certificate);
        }
    }

    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            // Only the leaf at index 0 is checked; SSLPeerUnverifiedException is an SSLException,
            // so an unauthenticated peer yields false, but a non-X509 certificate would throw
            // ClassCastException out of verify.
            return verifyCertificate(host, (X509Certificate) session.getPeerCertificates()[0]);
        } catch (SSLException e) {
            return false;
        }
    }

    /**
     * Returns true if {@code certificate} matches DNS {@code hostname}.
     */
    private boolean verifyDnsName(String hostname, X509Certificate certificate) {
        // Non-ASCII or control characters fail, so internationalized hosts must already be in
        // ASCII form.
        if (!isPrintableAscii(hostname)) {
            return false;
        }

        hostname = hostname.toLowerCase(Locale.US);

        // subject alternative name type 2: dNSName
        List<String> altNames = getSubjectAltNames(certificate, 2);
        for (int i = 0, size = altNames.size(); i < size; ++i) {
            if (matchDomain(hostname, altNames.get(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Each entry from getSubjectAlternativeNames is a list of [Integer type, value]; malformed
     * entries are skipped, and a parse failure returns an empty list, which makes every match
     * fail.
     */
    private static List<String> getSubjectAltNames(X509Certificate certificate, int type) {
        List<String> result = new ArrayList<>();
        try {
            Collection<?> subjectAltNames = certificate.getSubjectAlternativeNames();
            if (subjectAltNames == null) {
                return Collections.emptyList();
            }
            for (Object subjectAltName : subjectAltNames) {
                List<?> entry = (List<?>) subjectAltName;
                if (entry == null || entry.size() < 2) {
                    continue;
                }
                Integer altNameType = (Integer) entry.get(0);
                if (altNameType == null) {
                    continue;
                }
                if (altNameType == type) {
                    String altName = (String) entry.get(1);
                    if (altName != null) {
                        result.add(altName);
                    }
                }
            }
            return result;
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
    }

    /**
     * Returns true if {@code identity} is a valid match for {@code
     * domain name}.
     */
    private boolean matchDomain(final String domain, final String identity) {
        // Null or empty inputs, and inputs with certain leading or trailing characters, are
        // refused before any comparison.
        if (domain == null || domain.length() == 0
                || domain.startsWith(StringDecryptor.decrypt(new byte[]{}, 199))
                || domain.endsWith(StringDecoder.decrypt(new byte[]{-128, -82}, 174))
                || identity == null || identity.length() == 0
                || identity.startsWith(StringDecoder.decrypt(new byte[]{112}, 94))
                || identity.endsWith(StringDecoder.decrypt(new byte[]{0, 46}, 46))) {
            return false;
        }
        // Both sides are given a trailing '.' when it is missing, so "a.com" and "a.com." compare
        // the same way.
        String d = domain;
        if (!domain.endsWith(StringDecoder.decrypt(new byte[]{29}, 51))) {
            d = domain + ".";
        }
        String id = identity;
        if (!identity.endsWith(StringDecoder.decrypt(new byte[]{56}, 22))) {
            id = identity + ".";
        }
        if (!isPrintableAscii(id)) { // handles both IDNA ASCII and unicode non-ASCII forms
            return false;
        }

        id = id.toLowerCase(Locale.US);
        // An identity without the wildcard marker must equal the domain exactly.
        if (!id.contains(StringDecoder.decrypt(new byte[]{42}, 0))) {
            // identity and domain must be an exact match.
            return d.equals(id);
        }
        // *.a.com matches foo.a.com but not
        // bar.foo.a.com.
        if (!id.startsWith(StringDecryptor.decrypt(new byte[]{}, 192))
                || id.indexOf('*', 1) != -1) { // ensure only leading '*'.
            return false;
        }

        // A domain shorter than the pattern cannot be covered by it.
        if (d.length() < id.length()) {
            return false;
        }

        if (StringDecryptor.decrypt(new byte[]{}, 202).equals(id)) {
            return false;
        }

        // The slice between the two-character prefix and the trailing dot must contain a dot: for
        // "*.com." the slice is "com", which is rejected, and for "*.a.com." it is "a.com", which
        // is allowed.
        if (strictWildcards && id.substring(2, id.length() - 1).indexOf('.') < 0) {
            // We don't allow wildcards on TLDs.
            return false;
        }

        // *.a.com
        String suffix = id.substring(1);

        // suffix drops the '*', for example ".a.com.".
        if (!d.endsWith(suffix)) {
            return false; // Wildcard suffix doesn't match domain suffix.
        }

        // Asterisk matches one or more alphanumeric characters excluding '.' and the characters
        // matched by the earlier wildcard pattern we checked. Check if the characters after the
        // asterisk in the domain are non ('.') characters.
        // bb.a.com -> matches
        // bb.cc.a.com -> does not match
        int asterisk = d.length() - suffix.length();
        // asterisk is the length of the part the wildcard covers; for "bb.a.com." (9 chars)
        // against ".a.com." (7) it is 2 and there is no dot before index 2, so it matches, while
        // "bb.cc.a.com." gives 5 and finds a dot at index 2, so it does not.
        return asterisk <= 0 || d.lastIndexOf('.', asterisk - 1) == -1;
    }


    /**
     * Accepts only characters 33 through 126, so a space is rejected; an empty string returns
     * true.
     */
    public static boolean isPrintableAscii(String string) {
        if (string == null) {
            return false;
        }
        for (char ch : string.toCharArray()) {
            if (ch <= 32 || ch >= 127) {
                return false;
            }
        }
        return true;
    }
}
