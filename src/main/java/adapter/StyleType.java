/*
 * An id paired with a display name, both fixed at construction; the id can also be read directly
 * as a public field.
 */
package adapter;

public class StyleType {
    public int id;
    private String typeName;

    public StyleType(int id,String name){
        this.id=id;
        this.typeName=name;
    }

    public int getId(){
        return id;
    }

    public String getName(){
        return this.typeName;
    }
}
