// Stand-in for player.video.source.model.VideoSource (a source entry of the GSYVideoPlayer switch-source
// sample player, not served by the registry): one named URL a player can switch to.
package player.video.source.model;

public class VideoSource {

    private final String name;
    private final String url;

    public VideoSource(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
