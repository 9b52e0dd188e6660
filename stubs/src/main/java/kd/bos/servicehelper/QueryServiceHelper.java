/* Stand-in for the host platform's QueryServiceHelper (kd.bos), written from this app's calls. */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.Records;
import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

/**
 * Queries over the stored records: filter, order, top, then select. A select list holds fields
 * and dotted paths, "x as y", and count(f); a reference selected bare gives its id.
 */
public final class QueryServiceHelper {

    private static final Pattern ALIAS = Pattern.compile("(?i)^(.+?)\\s+as\\s+(\\S+)$");

    private static final Pattern COUNT = Pattern.compile("(?i)^count\\((.+)\\)$");

    private static final AtomicInteger OPEN_DATA_SETS = new AtomicInteger();

    private QueryServiceHelper() {
    }

    /** The selected rows of the records that pass the filters. */
    public static DynamicObjectCollection query(String entity, String select, QFilter[] filters) {
        return query(entity, select, filters, null);
    }

    /** The selected rows of the records that pass the filters, ordered. */
    public static DynamicObjectCollection query(String entity, String select, QFilter[] filters, String orderBy) {
        return select(entity, select, filters, orderBy, -1);
    }

    /** The selected rows of the records that pass the filters, ordered. */
    public static DynamicObjectCollection query(String algoKey, String entity, String select, QFilter[] filters,
            String orderBy) {
        return query(entity, select, filters, orderBy);
    }

    /** The first selected row, or null. */
    public static DynamicObject queryOne(String entity, String select, QFilter[] filters) {
        DynamicObjectCollection rows = select(entity, select, filters, null, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The selected rows as a DataSet. */
    public static DataSet queryDataSet(String algoKey, String entity, String select, QFilter[] filters,
            String orderBy) {
        return queryDataSet(algoKey, entity, select, filters, orderBy, -1);
    }

    /** The first top selected rows (-1: all) as a DataSet. */
    public static DataSet queryDataSet(String algoKey, String entity, String select, QFilter[] filters,
            String orderBy, int top) {
        return new Rows(select(entity, select, filters, orderBy, top).iterator());
    }

    /** Host only: how many data sets were given and not closed. */
    public static int openDataSets() {
        return OPEN_DATA_SETS.get();
    }

    /** Whether any record passes the filters. */
    public static boolean exists(String entity, QFilter[] filters) {
        return !Records.find(entity, filters, null, 1).isEmpty();
    }

    private static DynamicObjectCollection select(String entity, String select, QFilter[] filters, String orderBy,
            int top) {
        List<String[]> items = new ArrayList<>();
        boolean count = false;
        for (String part : select.split(",")) {
            String item = part.trim();
            if (item.isEmpty()) {
                continue;
            }
            Matcher alias = ALIAS.matcher(item);
            String field = alias.matches() ? alias.group(1).trim() : item;
            Matcher counted = COUNT.matcher(field);
            count |= counted.matches();
            items.add(new String[]{field, alias.matches() ? alias.group(2) : item, counted.matches() ? counted.group(1).trim() : null});
        }
        List<DynamicObject> records = Records.find(entity, filters, count ? null : orderBy, count ? -1 : top);
        DynamicObjectCollection rows = new DynamicObjectCollection();
        if (count) {
            DynamicObject row = new DynamicObject(entity);
            for (String[] item : items) {
                if (item[2] == null) {
                    throw new UnsupportedOperationException("Fields beside count: " + select);
                }
                long n = 0;
                for (DynamicObject record : records) {
                    n += record.get(item[2]) == null ? 0 : 1;
                }
                row.set(item[1], n);
            }
            rows.add(row);
            return rows;
        }
        for (DynamicObject record : records) {
            DynamicObject row = new DynamicObject(entity);
            for (String[] item : items) {
                Object v = record.get(item[0]);
                if (v instanceof Collection) {
                    throw new UnsupportedOperationException("Selecting a collection: " + item[0]);
                }
                row.set(item[1], v instanceof DynamicObject ? ((DynamicObject) v).get("id") : copy(v));
            }
            rows.add(row);
        }
        return rows;
    }

    private static Object copy(Object v) {
        return v instanceof Date ? new Date(((Date) v).getTime()) : v;
    }

    /** A DataSet over selected rows. */
    private static final class Rows implements DataSet {

        private final Iterator<DynamicObject> rows;

        private boolean closed;

        Rows(Iterator<DynamicObject> rows) {
            this.rows = rows;
            OPEN_DATA_SETS.incrementAndGet();
        }

        @Override
        public boolean hasNext() {
            return rows.hasNext();
        }

        @Override
        public Row next() {
            final DynamicObject row = rows.next();
            return new Row() {
                @Override
                public Object get(String name) {
                    return row.get(name);
                }

                @Override
                public String getString(String name) {
                    return row.getString(name);
                }

                @Override
                public Long getLong(String name) {
                    return row.get(name) == null ? null : row.getLong(name);
                }

                @Override
                public Integer getInteger(String name) {
                    return row.get(name) == null ? null : row.getInt(name);
                }

                @Override
                public Date getDate(String name) {
                    return row.getDate(name);
                }

                @Override
                public String toString() {
                    return row.toString();
                }
            };
        }

        @Override
        public void close() {
            while (rows.hasNext()) {
                rows.next();
            }
            if (!closed) {
                closed = true;
                OPEN_DATA_SETS.decrementAndGet();
            }
        }
    }
}
