package ixrano.platform6.core.hibernate;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Thread-bound shard markers: the process instance (or entry) that the data access on the
 * current thread belongs to. A record is opened by startRecord and closed by the matching
 * endRecord; records nest. A local variable is a marker for a single query, set with
 * setLocalVariable and removed by removeLocalVariable. This program has one database, so the
 * markers route nothing; they are only kept, paired and released per thread.
 */
public final class ShardRecorder {

    private static final Logger LOG = LoggerFactory.getLogger(ShardRecorder.class);

    /** Markers kept per thread at most; older ones are dropped (a start without its end). */
    private static final int MAX_MARKERS = 1000;

    private static final ShardRecorder INSTANCE = new ShardRecorder();

    private final ThreadLocal<Deque<Marker>> markers = new ThreadLocal<Deque<Marker>>();

    private ShardRecorder() {
    }

    public static ShardRecorder getInstance() {
        return INSTANCE;
    }

    /** Opens a record for the key (the process instance id) on behalf of ownerClass. */
    public void startRecord(String key, String opName, String ownerClass) {
        push(new Marker(key, opName, ownerClass, null, false, false));
    }

    /** Opens a record that only the endRecord with the same recordId closes. */
    public void startRecord(String key, String opName, String ownerClass, String recordId) {
        push(new Marker(key, opName, ownerClass, recordId, false, false));
    }

    /** Opens a record for work that deletes the key's data. */
    public void startRecordForDelete(String key, String opName, String ownerClass) {
        push(new Marker(key, opName, ownerClass, null, true, false));
    }

    /** Closes the latest record of ownerClass for the key. */
    public void endRecord(String ownerClass, String key) {
        end(ownerClass, key, null);
    }

    /** Closes the record of ownerClass for the key opened with this recordId. */
    public void endRecord(String ownerClass, String key, String recordId) {
        end(ownerClass, key, recordId);
    }

    /** Sets a marker for the key, for the queries until removeLocalVariable. */
    public void setLocalVariable(String key, String opName, String ownerClass) {
        push(new Marker(key, opName, ownerClass, null, false, true));
    }

    /** Removes the markers set with setLocalVariable whose owner, or key, is the given name. */
    public void removeLocalVariable(String name) {
        Deque<Marker> deque = markers.get();
        if (deque == null) {
            return;
        }
        for (Iterator<Marker> it = deque.iterator(); it.hasNext();) {
            Marker m = it.next();
            if (m.local && (equal(m.ownerClass, name) || equal(m.key, name))) {
                it.remove();
            }
        }
        releaseIfEmpty(deque);
    }

    private void push(Marker marker) {
        Deque<Marker> deque = markers.get();
        if (deque == null) {
            deque = new ArrayDeque<Marker>();
            markers.set(deque);
        }
        if (deque.size() >= MAX_MARKERS) {
            Marker dropped = deque.removeLast();
            LOG.warn("shard marker {} of {} ({}) was never ended; dropped", dropped.key, dropped.ownerClass,
                    dropped.opName);
        }
        deque.push(marker);
        LOG.debug("shard marker set: key={}, op={}, owner={}, delete={}", marker.key, marker.opName,
                marker.ownerClass, marker.forDelete);
    }

    private void end(String ownerClass, String key, String recordId) {
        Deque<Marker> deque = markers.get();
        if (deque != null) {
            for (Iterator<Marker> it = deque.iterator(); it.hasNext();) {
                Marker m = it.next();
                if (!m.local && equal(m.ownerClass, ownerClass) && equal(m.key, key)
                        && (recordId == null || recordId.equals(m.recordId))) {
                    it.remove();
                    releaseIfEmpty(deque);
                    return;
                }
            }
        }
        LOG.debug("no open shard record of {} for key {} to end", ownerClass, key);
    }

    private void releaseIfEmpty(Deque<Marker> deque) {
        if (deque.isEmpty()) {
            markers.remove();
        }
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** One marker: a record (start/end) or a local variable. */
    private static final class Marker {
        final String key;
        final String opName;
        final String ownerClass;
        final String recordId;
        final boolean forDelete;
        final boolean local;

        Marker(String key, String opName, String ownerClass, String recordId, boolean forDelete, boolean local) {
            this.key = key;
            this.opName = opName;
            this.ownerClass = ownerClass;
            this.recordId = recordId;
            this.forDelete = forDelete;
            this.local = local;
        }
    }
}
