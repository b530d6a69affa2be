/*
 * Migrates one greenDAO table during a schema upgrade while keeping its rows. upgrade renames the
 * table to its name plus _TEMP, calls the DAO's static createTable to build the new layout, reads
 * every temp row into a new entity object through the entity's setters, writes each object back as
 * a literal INSERT inside one transaction, then drops the temp table. Table name, create method
 * and entity accessors are all found by reflection, and FieldInfo maps each declared field to its
 * column and accessor names. Reflection errors are printed and that step skipped, while SQL errors
 * reach the caller.
 */
package com.cyderia.data.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DaoUpgradeHelper {

    // Renames the old table, recreates it and copies the old rows over
    public static void upgrade(SQLiteDatabase database, Class<? extends AbstractDao<?,?>> daoClass, Class moduleClass){
        // The rename must run first because createTable recreates the original name, and the temp
        // table must outlive copyData, which reads from it.
        alterTableName(database, daoClass);

        createTable(database, daoClass);

        copyData(database, daoClass, moduleClass);

        deleteTempTable(database, daoClass);
    }

    private static void alterTableName(SQLiteDatabase database, Class<? extends AbstractDao<?,?>> daoClass){
        try {
            Field tableField = daoClass.getField("TABLENAME");
            // TABLENAME is a static field, so the argument to get is ignored; a table named ORDERS
            // would become ORDERS_TEMP.
            String tableName = (String) tableField.get(daoClass);
            String tempTableName = tableName + "_TEMP";

            String renameSql = "ALTER TABLE "+tableName+" RENAME TO "+tempTableName;
            // Only reflection errors are caught here; an SQL error from execSQL, such as a missing
            // table, reaches the caller.
            database.execSQL(renameSql);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private static void createTable(SQLiteDatabase database, Class<? extends AbstractDao<?,?>> daoClass){
        Method createTableMethod = null;
        try {
            createTableMethod = daoClass.getMethod("createTable", SQLiteDatabase.class, boolean.class);
            // The method is static, hence the null receiver; true is greenDAO's ifNotExists flag,
            // and the table is created fresh because its old copy was just renamed away.
            createTableMethod.invoke(null, database, true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private static void copyData(SQLiteDatabase database, Class<? extends AbstractDao<?,?>> daoClass, Class moduleClass){
        try {
            Field tableField = daoClass.getField("TABLENAME");
            String tableName = (String) tableField.get(daoClass);
            String tempTableName = tableName + "_TEMP";

            String querySql = "SELECT * FROM "+tempTableName;
            // SELECT * returns the old layout's columns; the cursor is closed in finally even when
            // loading throws.
            Cursor cursor = database.rawQuery(querySql, null);

            List dataList;
            try {
                dataList = loadData(cursor, moduleClass);
            } finally {
                cursor.close();
            }

            // If loading or inserting throws a reflection error, it is only printed and upgrade
            // still drops the temp table, leaving the new table without the old rows.
            insertData(database, tableName, dataList, moduleClass);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private static List loadData(Cursor cursor, Class moduleClass) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        List dataList = new ArrayList();
        // Every declared field, static ones included, needs a public setter named after it taking
        // its exact type, or NoSuchMethodException ends the whole copy.
        Field[] fields = moduleClass.getDeclaredFields();
        FieldInfo[] fieldInfos = new FieldInfo[fields.length];
        for(int i = 0; i < fields.length; i++){
            Field field = fields[i];
            String fieldName = field.getName();
            Class type = field.getType();

            fieldInfos[i] = new FieldInfo(fieldName, type);
        }

        while (cursor.moveToNext()){
            // newInstance needs an accessible no-argument constructor on the entity class.
            Object data = moduleClass.newInstance();
            for(FieldInfo info : fieldInfos){
                setData(data, info, cursor);
            }

            dataList.add(data);
        }

        return dataList;
    }

    private static void setData(Object data, FieldInfo fieldInfo, Cursor cursor) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Method method = data.getClass().getMethod(fieldInfo.setMethod, fieldInfo.type);
        // The setter is looked up before this check, so a field absent from the old table still
        // needs one; -1 means the old table lacks the column and the field keeps its default.
        int columnIndex = cursor.getColumnIndex(fieldInfo.columnName);
        if(columnIndex == -1){
            return;
        }

        if(cursor.isNull(columnIndex)){
            // SQL NULL sets boxed fields to null; primitive fields cannot take null and keep their
            // default.
            if(!fieldInfo.type.isPrimitive()){
                method.invoke(data, (Object) null);
            }
            return;
        }

        // Matching is on boxed types only, so a primitive field such as int or long is never
        // copied even from a non-null value.
        if(fieldInfo.type == Integer.class){
            method.invoke(data, cursor.getInt(columnIndex));
        }else if(fieldInfo.type == Long.class){
            method.invoke(data, cursor.getLong(columnIndex));
        }else if(fieldInfo.type == Float.class){
            method.invoke(data, cursor.getFloat(columnIndex));
        }else if(fieldInfo.type == Double.class){
            method.invoke(data, cursor.getDouble(columnIndex));
        }else if(fieldInfo.type == Boolean.class){
            // Booleans come from an integer column: 1 gives true, while 0 or any other value gives
            // false.
            method.invoke(data, cursor.getInt(columnIndex) == 1);
        }else if(fieldInfo.type == String.class){
            method.invoke(data, cursor.getString(columnIndex));
        }
    }

    private static void insertData(SQLiteDatabase database, String tableName, List dataList, Class moduleClass) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // All rows go in one transaction: if any execSQL throws, setTransactionSuccessful is
        // skipped and endTransaction rolls every insert back.
        database.beginTransaction();
        try {
            for(Object data : dataList){
                String sql = createInsertSql(tableName, data, moduleClass);
                database.execSQL(sql);
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private static String createInsertSql(String tableName, Object data, Class moduleClass) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // Field info is rebuilt for each row; the column list and the values loop walk the same
        // array, so their order matches.
        Field[] fields = moduleClass.getDeclaredFields();
        FieldInfo[] fieldInfos = new FieldInfo[fields.length];
        for (int i = 0; i < fields.length; i++){
            Field field = fields[i];
            String fieldName = field.getName();
            Class type = field.getType();

            fieldInfos[i] = new FieldInfo(fieldName, type);
        }

        StringBuilder builder = new StringBuilder();
        builder.append("INSERT INTO ").append(tableName);
        builder.append(" (");
        for(int i = 0; i< fieldInfos.length; i++){
            FieldInfo fieldInfo = fieldInfos[i];
            // Fields id and browseTime give the column list ('ID','BROWSE_TIME').
            builder.append("'").append(fieldInfo.columnName).append("'");
            if(i < fieldInfos.length - 1){
                builder.append(",");
            }
        }

        builder.append(") VALUES (");
        for(int i = 0; i < fieldInfos.length; i++){
            FieldInfo fieldInfo = fieldInfos[i];
            Method getMethod = moduleClass.getMethod(fieldInfo.getMethod);
            Object value = getMethod.invoke(data);
            if(fieldInfo.type == String.class){
                if(value == null){
                    builder.append("NULL");
                }else{
                    // Single quotes are doubled to escape them, so it's is written as 'it''s'.
                    builder.append("'").append(value.toString().replace("'", "''")).append("'");
                }
            }else if(fieldInfo.type == Boolean.class){
                // True and false are written as 1 and 0; a null Boolean is written as NULL.
                builder.append(value == null ? "NULL" : ((Boolean)value ? "1" : "0"));
            }else{
                // Other values use toString: a Long 42 is written as 42, and null as null, which
                // SQLite reads as NULL.
                builder.append(value);
            }

            if(i < fieldInfos.length - 1){
                builder.append(",");
            }
        }

        builder.append(");");
        return builder.toString();
    }

    private static void deleteTempTable(SQLiteDatabase database, Class<? extends AbstractDao<?,?>> daoClass){
        try {
            Field tableField = daoClass.getField("TABLENAME");
            String tableName = (String) tableField.get(daoClass);
            String tempTableName = tableName + "_TEMP";

            String dropSql = "DROP TABLE " + tempTableName;
            // Without IF EXISTS, an SQL error here also reaches the caller.
            database.execSQL(dropSql);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each lowercase letter is uppercased and any other character gets a leading underscore, so
     * browseTime becomes BROWSE_TIME and item2 becomes ITEM_2.
     */
    private static String fieldNameToColumnName(String fieldName){
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < fieldName.length(); i++){
            char c = fieldName.charAt(i);
            if(Character.isLowerCase(c)){
                builder.append(Character.toUpperCase(c));
            }else{
                builder.append("_").append(c);
            }
        }

        return builder.toString();
    }

    private static String fieldNameToSetMethod(String fieldName){
        // loadTime gives setLoadTime; an empty name would throw from charAt(0).
        return "set"+ Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
    }

    private static String fieldNameToGetMethod(String fieldName){
        return "get"+ Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
    }

    private static class FieldInfo{
        private String fieldName;
        private String columnName;
        private String setMethod;
        private String getMethod;
        private Class type;

        /**
         * Column and accessor names are derived from the field name here, so they must agree with
         * the entity's generated accessors and the table's column names.
         */
        public FieldInfo(String fieldName, Class type){
            this.fieldName = fieldName;
            this.columnName = fieldNameToColumnName(fieldName);
            this.setMethod = fieldNameToSetMethod(fieldName);
            this.getMethod = fieldNameToGetMethod(fieldName);
            this.type = type;
        }
    }
}
