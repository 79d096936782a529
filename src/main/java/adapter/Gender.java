/*
 * Plain holder that pairs an integer id with a gender name, with getters, setters and an empty
 * constructor for filling it field by field.
 */
package adapter;

public class Gender {
    public int id;
    private String genderName;

    public Gender(){}

    public Gender(int id,String name){
        this.id=id;
        this.genderName=name;
    }

    public void setId(int id) {
        this.id = id;
    }


    public void setName(String name) {
        this.genderName = name;
    }

    public int getId(){
     return id;
    }

    public String  getName(){
        return this.genderName;
    }
}
