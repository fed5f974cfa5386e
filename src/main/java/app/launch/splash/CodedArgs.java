/*
 * Pairs an integer code with a varargs array of arguments; both fields are public and stored as
 * given.
 */
package app.launch.splash;

public class CodedArgs {
    public int code;
    public Object[] args;

    public CodedArgs(int code, Object... args) {
        this.code = code;
        this.args = args;
    }

    public Object[] getArgs() {
        return args;
    }

    public int getCode() {
        return code;
    }
}
