/*
 * Name and value pair given at construction; the fields are public, so callers can also change
 * them directly.
 */
package apps.mobibiashara.model;

public class SomeObjectForChild {
    public String name;
    public String value;

    public SomeObjectForChild(String name, String value){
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
