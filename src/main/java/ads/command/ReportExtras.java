package ads.command;

/** Extra facts of a show event: the scene and the source of the exposure. */
public class ReportExtras {
    private String exposureScene;
    private String exposureSource;

    public String getExposureScene() {
        return exposureScene;
    }

    public void setExposureScene(String exposureScene) {
        this.exposureScene = exposureScene;
    }

    public String getExposureSource() {
        return exposureSource;
    }

    public void setExposureSource(String exposureSource) {
        this.exposureSource = exposureSource;
    }
}
