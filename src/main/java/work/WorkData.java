package work;

import androidx.work.Data;

/**
 * The input data of a worker.
 */
public final class WorkData {

    public final Data data;

    public WorkData(Data data) {
        this.data = data;
    }

    public String getString(String key) {
        return data.getString(key);
    }
}
