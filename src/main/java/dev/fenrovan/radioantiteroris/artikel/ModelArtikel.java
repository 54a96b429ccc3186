/*
 * Holds one article's id, title, picture URL and body text as strings, with a getter and a setter
 * for each. The four-argument constructor fills all of them at once, while the empty one leaves
 * all four null until the setters run, which is how Artikel's JSON parsing uses it.
 */
package dev.fenrovan.radioantiteroris.artikel;

public class ModelArtikel {
private String judul_art;
private String id_art;

    public String getJudul_art() {
        return judul_art;
    }

    public void setJudul_art(String judul_art) {
        this.judul_art = judul_art;
    }

    public String getId_art() {
        return id_art;
    }

    public void setId_art(String id_art) {
        this.id_art = id_art;
    }

    public String getUrl_gbr() {
        return url_gbr;
    }

    public void setUrl_gbr(String url_gbr) {
        this.url_gbr = url_gbr;
    }

    public String getTeks_art() {
        return teks_art;
    }

    public void setTeks_art(String teks_art) {
        this.teks_art = teks_art;
    }

    private String url_gbr;
    private String teks_art;

    public ModelArtikel(String id_art, String judul_art, String url_gbr, String teks_art) {
        this.id_art = id_art;
        this.judul_art = judul_art;
        this.url_gbr = url_gbr;
        this.teks_art = teks_art;
    }

    public ModelArtikel() {

    }
}
