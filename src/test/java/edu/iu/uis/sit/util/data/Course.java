package edu.iu.uis.sit.util.data;

/**
 * The caller's class that the tests' repository.xml maps to the ojb_course table.
 */
public class Course {

    private Integer id;

    private String name;

    public Course() {
    }

    public Course(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
