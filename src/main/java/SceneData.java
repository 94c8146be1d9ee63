/*
 * One enemy formation, record formationId of "/bd": the monster ids in unitIds and as many empty
 * entries, which the caller fills with copies of Item.templates.
 */
import java.io.DataInputStream;

public class SceneData extends EntryList {
    public SceneData(int formationId) {
        try {
            DataInputStream in = DataLoader.open("/bd");
            in.skipBytes(DataLoader.readIndex(in)[formationId]);
            this.unitIds = DataLoader.readShorts(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.size = this.unitIds.length;
        this.entries = new HeroStats[this.size];
    }
}
