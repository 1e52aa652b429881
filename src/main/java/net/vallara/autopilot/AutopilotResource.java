package net.vallara.autopilot;

/**
 * A resource a topic variation names: the path of its local copy ("" until there is one) and its
 * type, 1 for a remote file and 2 for a file shipped with the app.
 */
public class AutopilotResource {
    public String path;
    public int type;

    public AutopilotResource(String path, int type) {
        this.path = path;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }
}
