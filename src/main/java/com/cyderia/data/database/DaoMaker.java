/*
 * Standalone program that builds a greenDAO schema with two entities and generates their entity
 * and DAO Java sources. main adds both entities to the schema, sets the DAO package, then runs the
 * generator once; entity classes go to the package given to the Schema constructor.
 */
package com.cyderia.data.database;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Schema;

public class DaoMaker {
    public static void main(String[] args){
        // Version 1 becomes the schema version of the generated DaoMaster, and raising it is what
        // makes DaoManager's onUpgrade run on existing databases.
        Schema schema = new Schema(1, "com.cyderia.data.database.module");

        addBrowseRecord(schema);
        addPublishBoxHistory(schema);

        schema.setDefaultJavaPackageDao("com.cyderia.data.database.dao");

        try {
            // The output directory is a fixed absolute path; any generation failure is only
            // printed and main still returns normally.
            new DaoGenerator().generateAll(schema, "D:\\AndroidStudioProjects\\56888YPT\\data\\src\\main\\java-gen");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void addPublishBoxHistory(Schema schema){
        Entity user = schema.addEntity("PublishBoxHistory");
        // Each property becomes a field with a getter and setter in the generated class, and
        // DaoUpgradeHelper relies on that pair existing for every declared field.
        user.addLongProperty("id").primaryKey();
        // Without notNull these properties get boxed types such as Integer, which are the only
        // numeric types DaoUpgradeHelper copies during an upgrade.
        user.addIntProperty("cat");
        user.addIntProperty("take");
        user.addStringProperty("takeAddress");
        user.addIntProperty("from");
        user.addStringProperty("fromAddress");
        user.addIntProperty("to");
        user.addStringProperty("toAddress");
        user.addStringProperty("loadTime");
        user.addStringProperty("loadSubTime");
        user.addStringProperty("box");
        user.addStringProperty("load");
        user.addStringProperty("loadUnit");
        user.addStringProperty("freight");
        user.addStringProperty("freightUnit");
        user.addStringProperty("remark");
        // Boolean properties are stored as integer columns, which DaoUpgradeHelper reads back as
        // true only for the value 1.
        user.addBooleanProperty("isAuto");
        user.addBooleanProperty("isOften");

        user.addLongProperty("putTime");

        user.addStringProperty("content");
        user.addIntProperty("hash");
        user.addIntProperty("state");
    }
    private static void addBrowseRecord(Schema schema){
        Entity user = schema.addEntity("BrowseRecord");
        user.addLongProperty("id").primaryKey();
        user.addStringProperty("item");
        user.addStringProperty("user");
        user.addStringProperty("userIdentity");
        user.addStringProperty("mobile");
        user.addLongProperty("browseTime");
    }
}
