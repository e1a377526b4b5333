/*
 * Wraps one name string, readable directly or through getName; null unless given.
 */
package apps.mobibiashara.model;

public class SomeObject {
    public String name;

    public SomeObject() {
    }

    public SomeObject(String name){
        this.name = name;
    }

    public String getName(){
        return name;
    }
}
