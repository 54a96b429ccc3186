/*
 * Plain data holder for one downloadable recording, with string fields and a getter and setter per
 * field.
 */
package dev.fenrovan.radioantiteroris.rekam;

public class ModelRekaman {

    private String judul_rek; //judul rekaman atau kajian
    private String url_rek; //link rekaman yang akan di download
    private String durasi; //durasi rekaman
    private String ukuran; //besar file
    private String rek_ust; //rekaman al-ustaz...
    private String namafile; //nama file untuk proses download
    /**
     * Id given by the server. Share links put it after the last underscore, and the list screen
     * reads it back from there when such a link opens the app.
     */
    private String idfile;



    /**
     * Argument order differs from field order: the fifth argument is the file name and the sixth
     * is the speaker.
     */
    public ModelRekaman(String judulRekaman, String url_rek, String hmsms,
                        String ukuran, String namafile, String ust, String id){
            this.judul_rek = judulRekaman;
            this.url_rek = url_rek;
            this.durasi = hmsms;
            this.ukuran = ukuran;
            this.rek_ust = ust;
            this.namafile = namafile;
            this.idfile= id;
    }

    /**
     * Leaves every field null; the JSON parsers and the adapter's filter fill it through setters.
     */
    public ModelRekaman(){
        //empty constructor
    }

    public String getJudul_rek()
    {
        return judul_rek;
    }

    public void setJudul_rek(String judulRekaman)
    {
        this.judul_rek = judulRekaman;
    }

    public String getUrl_rek()
    {
        return url_rek;
    }

    public void setUrl_rek(String url_rek)
    {
        this.url_rek = url_rek;
    }

    public String getDurasi()
    {
        return durasi;
    }

    /**
     * Kept as the server's text and shown unchanged.
     */
    public void setDurasi(String hmsms)
    {
        this.durasi = hmsms;
    }

    public String getUkuran()
    {
        return ukuran;
    }

    public void setUkuran(String ukuran)
    {
        this.ukuran = ukuran;
    }

    public String getRek_ust()
    {
        return rek_ust;
    }

    public void setRek_ust(String ust)
    {
        this.rek_ust = ust;
    }

    public String getNamafile()
    {
        return namafile;
    }

    public void setNamafile(String namafile)
    {
        this.namafile = namafile;
    }

    public String getIdfile(){
        return idfile;
    }

    public void setIdfile(String id){
        this.idfile=id;
    }
}
