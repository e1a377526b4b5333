/*
 * Same shape as SomeObjectForChild: a name and value pair set in the constructor and left publicly
 * writable.
 */
package apps.mobibiashara.model;

public class SomeObjectForSubGroup {
    public String name;
    public String value;

    public SomeObjectForSubGroup(String name, String value){
        this.name = name;
        this.value = value;
    }

    public String getName(){
        return name;
    }

    public String getValue(){
        return value;
    }
}
