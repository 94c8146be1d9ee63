/*
 * Base of every named data object (skills, catalogue entries, battle units): a name and a
 * description, filled from a DataLoader record and copied by copyFrom; copy makes a new object of
 * the same class.
 */
public class GameObject {
    public String name = "";
    public String description = "";

    public void copyFrom(GameObject source) {
        this.name = source.name;
        this.description = source.description;
    }

    public void init(DataLoader loader) {
        this.name = loader.name;
        this.description = loader.description;
    }

    /**
     * The runtime class needs a public no-argument constructor; callers cast the result.
     */
    public GameObject copy() {
        GameObject object = null;
        try {
            object = (GameObject) getClass().newInstance();
            object.copyFrom(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
