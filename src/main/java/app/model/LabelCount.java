/*
 * Pairs a label string with an integer count. toString prints both between decoded labels, quoting
 * the label.
 */
package app.model;

import app.crypto.StringDecryptor;

public class LabelCount {
    public LabelCount(String label, int count) {
        this.label = label;
        this.count = count;
    }

    @Override
    public String toString() {
        return StringDecryptor.decryptString(new byte[]{},178) + label + '\'' + StringDecryptor.decryptString(new byte[]{},2) + count + '}';
    }

    public String label;
    public int count;
}
