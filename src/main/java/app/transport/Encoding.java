/*
 * Value type naming a payload encoding. Null names are rejected, and equality and hash depend only
 * on the name.
 */
package app.transport;

public final class Encoding {
    public final String name;

    public Encoding(String name) {
        if (name == null) {
            throw new NullPointerException("name is null");
        } else {
            this.name = name;
        }
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Encoding)) {
            return false;
        } else {
            Encoding encoding = (Encoding)other;
            return this.name.equals(encoding.name);
        }
    }

    public int hashCode() {
        // XOR with 1000003 mixes the name hash; for example, a name hash of 0 gives 1000003. Equal
        // names always give equal hashes.
        return this.name.hashCode() ^ 1000003;
    }

    public String toString() {
        return "Encoding{name=\"" + this.name + "\"}";
    }
}
