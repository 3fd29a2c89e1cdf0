/*
 * Keeps a device's resource images in line with a JSON catalog that is checked against the bundled
 * catalog and, when reachable, replaced by a newer manifest fetched over a key-pinned HTTPS
 * connection. install holds a file lock on the state directory and loads the committed and pending
 * records. It first finishes any interrupted pending install. It then chooses a target catalog,
 * writes it as pending, hands one language's entries to LanguageInstaller through apply, commits
 * the target and clears pending. Every record is written through atomic, and load falls back to
 * the ".previous" copy that atomic keeps.
 */
package org.selnenor.preseed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.net.URL;
import java.nio.channels.FileLock;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OnlineResources {
    /**
     * Hex SHA-256 that a pinned server's leaf certificate public key must hash to in Network's
     * trust manager.
     */
    static final String PIN = "bb14e16298e55d926c112d240c38701a5f63dc684cec17700dd111c7a9d06070";
    /**
     * validate demands exactly three language keys and looks each of these up, so a catalog's
     * languages are exactly this set; install rejects any other language.
     */
    public static final String[] LANGS = {"zh-Hans", "zh-Hant", "en"};
    public interface Assets { InputStream open(String name) throws IOException; }
    public interface Transport { InputStream open(String url, boolean pinned) throws Exception; }
    /**
     * Masking with 255 prints each byte unsigned, so byte -1 becomes "ff" and the result is always
     * 64 lowercase hex characters.
     */
    static String hash(byte[] b) throws Exception {
        MessageDigest d = MessageDigest.getInstance("SHA-256"); StringBuilder s=new StringBuilder(); for(byte x:d.digest(b))s.append(String.format("%02x",x&255)); return s.toString();
    }
    /**
     * The limit is checked before each chunk is added, so with max 131072 eight full 16384-byte
     * chunks (exactly 131072) pass and a ninth throws. The stream is closed on every path,
     * including the oversize failure.
     */
    static byte[] read(InputStream i, int max) throws IOException {
        try { ByteArrayOutputStream o=new ByteArrayOutputStream(); byte[] b=new byte[16384]; int n; while((n=i.read(b))!=-1){if(o.size()+n>max)throw new IOException("Oversized catalog"); o.write(b,0,n);} return o.toByteArray(); } finally { i.close(); }
    }
    /**
     * Catalogs from assets, state files and the network all go through here, so each is capped at
     * 128 KiB of UTF-8 JSON.
     */
    public static JSONObject bundled(InputStream i) throws Exception { return new JSONObject(new String(read(i,131072),"UTF-8")); }
    /**
     * Builds a key-order-independent form so that catalogs with equal content compare equal as
     * strings; {"b":1,"a":"x"} becomes {"a":"x","b":1,} (trailing commas are part of the form).
     * install uses it to reject two catalogs that share a sequence but differ.
     */
    static String canonical(Object v) throws Exception {
        if(v instanceof JSONObject){JSONObject o=(JSONObject)v; ArrayList<String>k=new ArrayList<String>(); for(Iterator<String>it=o.keys(); it.hasNext();)k.add(it.next()); Collections.sort(k); StringBuilder s=new StringBuilder("{"); for(String x:k)s.append(JSONObject.quote(x)).append(':').append(canonical(o.get(x))).append(','); return s.append('}').toString();}
        if(v instanceof JSONArray){JSONArray a=(JSONArray)v; StringBuilder s=new StringBuilder("["); for(int i=0;i<a.length();i++)s.append(canonical(a.get(i))).append(','); return s.append(']').toString();}
        return v instanceof String ? JSONObject.quote((String)v) : String.valueOf(v);
    }
    /**
     * Throws on a repeated name, so the set equality in validate also rules out duplicate entries.
     */
    static Set<String> names(JSONArray a) throws Exception { Set<String>s=new HashSet<String>(); for(int i=0;i<a.length();i++) if(!s.add(a.getJSONObject(i).getString("name"))) throw new IOException("Duplicate resource"); return s; }
    public static void validate(JSONObject root, JSONObject bundled, String abi) throws Exception {
        // The sequence only has to pass OnlinePolicy.accept against 0 here. Comparison with the
        // committed or active sequence happens in install. A missing version_content counts as ""
        // on both sides.
        if(!abi.equals(root.getString("abi"))||!OnlinePolicy.accept(root.getLong("sequence"),0)||!root.getString("resource_version").equals(bundled.getString("resource_version"))||!root.optString("version_content","").equals(bundled.optString("version_content","")))throw new IOException("Unsupported resource catalog");
        JSONObject l=root.getJSONObject("languages"); if(l.length()!=3)throw new IOException("Language set changed");
        // Each language must list the same resource names as the bundled catalog. Every entry
        // needs a well-formed name, hash, size below 2^31 and asset name, a download URL ending in
        // its own hash, and at most 2000 well-formed previous hashes. deltaCandidates is called
        // only for its checks here, and its list is discarded.
        for(String lang:LANGS){ JSONArray a=l.getJSONArray(lang), b=bundled.getJSONObject("languages").getJSONArray(lang); if(!names(a).equals(names(b)))throw new IOException("Resource set changed"); for(int i=0;i<a.length();i++){ JSONObject e=a.getJSONObject(i); String name=e.getString("name"), sha=e.getString("sha256"); long size=e.getLong("size"); if(!name.matches("[a-z0-9]+\\.png")||!sha.matches("[a-f0-9]{64}")||size<=0||size>=2147483648L||!e.getString("asset").matches("[a-zA-Z0-9.-]+\\.png")) throw new IOException("Invalid resource"); if(e.has("url")&&(!OnlinePolicy.allowed(e.getString("url"),false)||!e.getString("url").endsWith("/"+sha+".png"))) throw new IOException("Invalid download URL"); JSONArray p=e.getJSONArray("known_previous_sha256"); if(p.length()>2000) throw new IOException("Oversized history"); for(int k=0;k<p.length();k++) if(!p.getString(k).matches("[a-f0-9]{64}")) throw new IOException("Invalid history"); deltaCandidates(e); }}
    }
    /**
     * No "deltas" key yields an empty list. Otherwise at most four deltas are allowed. Each base
     * must be a distinct known previous hash other than the current one, and its URL must end in
     * the delta's own hash. Bounds the Candidate constructor rejects are rethrown as IOException.
     */
    static List<ResourceDeltaSource.Candidate> deltaCandidates(JSONObject e) throws Exception {
        List<ResourceDeltaSource.Candidate> result=new ArrayList<ResourceDeltaSource.Candidate>(); if(!e.has("deltas"))return result;
        JSONArray deltas=e.getJSONArray("deltas"); if(deltas.length()>4)throw new IOException("Too many delta bases");
        Set<String> previous=new HashSet<String>(), bases=new HashSet<String>(); JSONArray p=e.getJSONArray("known_previous_sha256"); for(int i=0;i<p.length();i++)previous.add(p.getString(i));
        for(int d=0;d<deltas.length();d++){JSONObject b=deltas.getJSONObject(d); String base=b.getString("base_sha256"), sha=b.getString("sha256"), url=b.getString("url"); if(!"llzb-delta-v1".equals(b.getString("format"))||!previous.contains(base)||base.equals(e.getString("sha256"))||!bases.add(base)||!OnlinePolicy.allowed(url,false)||!url.endsWith("/"+sha+".png"))throw new IOException("Invalid delta metadata"); try{result.add(new ResourceDeltaSource.Candidate(e.getString("name"),e.getLong("size"),e.getString("sha256"),b.getLong("base_size"),base,b.getLong("size"),sha,url));}catch(IllegalArgumentException ex){throw new IOException("Invalid delta bounds",ex);} }
        return result;
    }
    static JSONObject load(File f) throws Exception {
        // A missing main file means atomic stopped after moving it to ".previous" and before
        // renaming the temporary file, so the backup is the last complete record.
        if(!f.exists())f=new File(f.getParentFile(),f.getName()+".previous");
        return f.exists()?bundled(new FileInputStream(f)):null;
    }
    /**
     * The backup is deleted before the pending file. If only the pending file were removed, load
     * would later bring the old pending record back from ".previous".
     */
    static void clearPending(File pending) throws IOException {
        File backup=new File(pending.getParentFile(),pending.getName()+".previous");
        if(backup.exists()&&!backup.delete())throw new IOException("Cannot clear recovery backup");
        if(pending.exists()&&!pending.delete())throw new IOException("Cannot finish resource transaction");
    }
    static void atomic(File f, JSONObject v) throws Exception {
        // The size cap matches bundled's read limit, so any record written here can be loaded
        // again. The data is synced to disk before any rename.
        File t=new File(f.getParentFile(),f.getName()+".tmp"); byte[] b=v.toString().getBytes("UTF-8"); if(b.length>131072)throw new IOException("Record too large"); FileOutputStream o=new FileOutputStream(t); try{ o.write(b); o.getFD().sync(); }finally{ o.close(); } File p=new File(f.getParentFile(),f.getName()+".previous");
        if(f.exists()){ if(p.exists()&&!p.delete()) throw new IOException("Cannot rotate catalog backup"); if(!f.renameTo(p)) throw new IOException("Cannot preserve resource catalog"); }
        // If the final rename fails, the earlier copy is moved back so the main name still holds a
        // complete record.
        if(!t.renameTo(f)){ if(p.exists())p.renameTo(f); throw new IOException("Cannot commit resource catalog"); }
    }
    static JSONObject entry(JSONObject root, String lang, String name) throws Exception { if(root==null) return null; JSONArray a=root.getJSONObject("languages").getJSONArray(lang); for(int i=0;i<a.length();i++) if(a.getJSONObject(i).getString("name").equals(name)) return a.getJSONObject(i); return null; }
    /**
     * Gathers the current and previous hashes of one resource across all three languages of a
     * catalog. A null catalog adds nothing.
     */
    static void known(Set<String> out, JSONObject root, String name) throws Exception { if(root==null)return; for(String lang:LANGS){JSONObject e=entry(root,lang,name); out.add(e.getString("sha256")); JSONArray p=e.getJSONArray("known_previous_sha256"); for(int i=0;i<p.length();i++)out.add(p.getString(i));}}
    /**
     * Installs one language of target. A resource whose hash matches the bundled entry is read
     * from assets, and any other resource is downloaded from its URL. The hashes accepted for each
     * resource come from the bundled, activated and target catalogs.
     */
    static void apply(final File dir, final JSONObject target, final JSONObject bundled, final JSONObject activated, final String lang, final String abi, final Assets assets, final Transport transport, final DownloadProgress progress) throws Exception {
        // out keeps the target's entry order, and selected lets the Source find each target entry
        // by name.
        JSONArray source=target.getJSONObject("languages").getJSONArray(lang); LanguageInstaller.Entry[] out=new LanguageInstaller.Entry[source.length()]; final Map<String,JSONObject> selected=new HashMap<String,JSONObject>();
        for(int i=0;i<source.length();i++){JSONObject e=source.getJSONObject(i); String name=e.getString("name"); Set<String> known=new HashSet<String>(); known(known,bundled,name); known(known,activated,name); known(known,target,name); out[i]=new LanguageInstaller.Entry(name,e.getLong("size"),e.getString("sha256"),known.toArray(new String[known.size()])); selected.put(name,e);}
        // IOExceptions pass through unchanged, and any other failure, such as a JSON lookup error,
        // is wrapped as an IOException.
        LanguageInstaller.Source content=new LanguageInstaller.Source(){public InputStream open(String name) throws IOException{try{JSONObject e=selected.get(name),b=entry(bundled,lang,name); if(e.getString("sha256").equals(b.getString("sha256"))) return assets.open(b.getString("asset")); if(!e.has("url"))throw new IOException("Missing download URL");InputStream n=transport.open(e.getString("url"),false);return progress==null?n:progress.wrap(name,e.getLong("size"),n);}catch(IOException ex){throw ex;}catch(Exception ex){throw new IOException("Cannot open update resource",ex);}}};
        // deltaSavings records the full size for changed resources and 0 for ones served from
        // assets; a changed 5000-byte image maps to 5000. Version content is passed on only for
        // abi "32".
        List<ResourceDeltaSource.Candidate> deltas=new ArrayList<ResourceDeltaSource.Candidate>(); for(int i=0;i<source.length();i++) deltas.addAll(deltaCandidates(source.getJSONObject(i))); Map<String,Long> deltaSavings=new HashMap<String,Long>(); for(int i=0;i<source.length();i++){JSONObject e=source.getJSONObject(i),b=entry(bundled,lang,e.getString("name")); deltaSavings.put(e.getString("name"),e.getString("sha256").equals(b.getString("sha256"))?0:e.getLong("size"));} LanguageInstaller.install(dir,out,new ResourceDeltaSource(new File(dir,".llzb-delta-downloads"),content,new ResourceDeltaSource.Fetcher(){public InputStream open(String url) throws Exception{return transport.open(url,false);}},deltas.toArray(new ResourceDeltaSource.Candidate[deltas.size()]),progress,deltaSavings),"32".equals(abi)?bundled.getString("version_content"):null);
    }
    public static JSONObject install(File dir, File state, JSONObject bundled, String lang, String abi, Assets assets, Transport transport) throws Exception {
        // Same as the full overload, with no progress reporting.
        return install(dir,state,bundled,lang,abi,assets,transport,null); }
    public static JSONObject install(File dir, File state, JSONObject bundled, String lang, String abi, Assets assets, Transport transport, DownloadProgress.Listener progressListener) throws Exception {
        // A null listener leaves progress null, and apply and its Source then skip wrapping.
        DownloadProgress progress=progressListener==null?null:new DownloadProgress(progressListener);
        // tryLock does not wait, so a second concurrent update fails at once. A leftover pending
        // record is re-applied with its own language and committed before anything new is fetched,
        // and its sequence must be accepted against the committed one.
        if(!Arrays.asList(LANGS).contains(lang))throw new IOException("Unknown language"); validate(bundled,bundled,abi); if("64".equals(abi))state=new File(state,"appearance-v1"); if(!state.isDirectory()&&!state.mkdirs())throw new IOException("Cannot create update records"); RandomAccessFile rf=new RandomAccessFile(new File(state,"update.lock"),"rw"); FileLock lock=null; try{lock=rf.getChannel().tryLock(); if(lock==null)throw new IOException("Update already running"); File committedFile=new File(state,"committed.json"),pendingFile=new File(state,"pending.json"); JSONObject committed=load(committedFile),pending=load(pendingFile); if(committed!=null)validate(committed,bundled,abi); if(pending!=null){JSONObject p=pending.getJSONObject("catalog"); String l=pending.getString("language"); validate(p,bundled,abi); if(!Arrays.asList(LANGS).contains(l))throw new IOException("Invalid recovery language"); if(committed!=null&&!OnlinePolicy.accept(p.getLong("sequence"),committed.getLong("sequence")))throw new IOException("Invalid recovery sequence"); apply(dir,p,bundled,committed,l,abi,assets,transport,progress); atomic(committedFile,p); clearPending(pendingFile); committed=p;}
        // The committed catalog is used only when its sequence is above the bundled one: committed
        // 7 with bundled 9 picks bundled, while committed 12 picks committed.
        JSONObject activation=committed==null||committed.getLong("sequence")<=bundled.getLong("sequence")?bundled:committed;
        // An IOException while fetching the manifest falls back to the active catalog, and other
        // exceptions propagate. Pending is written before apply, so a crash during installation is
        // resumed on the next run.
        if(committed!=null&&committed.getLong("sequence")==bundled.getLong("sequence")&&!canonical(committed).equals(canonical(bundled)))throw new IOException("Bundled sequence conflict"); JSONObject target=null; try{target=bundled(transport.open("https://"+OnlinePolicy.manifestAddress()+"/android/"+("64".equals(abi)?"64-v2":abi)+"/manifest.json",true));}catch(IOException ignored){} if(target!=null){validate(target,bundled,abi);if(!OnlinePolicy.accept(target.getLong("sequence"),activation.getLong("sequence")))throw new IOException("Resource rollback rejected");if(target.getLong("sequence")==activation.getLong("sequence")&&!canonical(target).equals(canonical(activation)))throw new IOException("Resource sequence conflict");} else target=activation; JSONObject p=new JSONObject(); p.put("catalog",target); p.put("language",lang); atomic(pendingFile,p); apply(dir,target,bundled,committed,lang,abi,assets,transport,progress); atomic(committedFile,target); clearPending(pendingFile); if(progress!=null) progress.ready(); return target;}
        finally{if(lock!=null)lock.release(); rf.close();}
    }
    /**
     * Opens HTTPS streams with redirects off; pinned requests are the manifest fetches from
     * install.
     */
    public static final class Network implements Transport { public InputStream open(String url, boolean pinned) throws Exception {
        if(!OnlinePolicy.allowed(url,pinned)) throw new IOException("Endpoint rejected");
        // For a non-pinned URL whose file name is a 64-hex ".png", a HEAD request may supply a 302
        // or 307 Location. It is used only if OnlinePolicy.routed accepts it, and any failure
        // keeps the original URL.
        if(!pinned){String path=new URI(url).getPath(),name=path.substring(path.lastIndexOf('/')+1);if(name.matches("[a-f0-9]{64}\\.png")){HttpsURLConnection r=null;try{r=(HttpsURLConnection)new URL("https://resources.example/resource-download/"+name).openConnection();r.setRequestMethod("HEAD");r.setInstanceFollowRedirects(false);r.setConnectTimeout(8000);r.setReadTimeout(8000);r.setUseCaches(false);int code=r.getResponseCode();String location=r.getHeaderField("Location");if((code==302||code==307)&&location!=null&&OnlinePolicy.routed(location,name))url=location;}catch(Exception ignored){}finally{if(r!=null)r.disconnect();}}}final HttpsURLConnection c=(HttpsURLConnection)new URL(url).openConnection(); c.setInstanceFollowRedirects(false); c.setConnectTimeout(8000); c.setReadTimeout(pinned?15000:45000); c.setUseCaches(false);
        // The replacement trust manager accepts a server only when its leaf certificate is
        // currently valid and its public key hash equals PIN. Client certificates are refused.
        if(pinned){ SSLContext ctx=SSLContext.getInstance("TLS"); ctx.init(null,new TrustManager[]{new X509TrustManager(){public void checkClientTrusted(X509Certificate[] c,String a)throws CertificateException{throw new CertificateException("Client certificate not supported");} public void checkServerTrusted(X509Certificate[] chain,String a)throws CertificateException{try{if(chain==null||chain.length==0)throw new Exception(); chain[0].checkValidity();if(!PIN.equals(hash(chain[0].getPublicKey().getEncoded())))throw new Exception();}catch(Exception e){throw new CertificateException("Update certificate mismatch");}} public X509Certificate[] getAcceptedIssuers(){return new X509Certificate[0];}}},null); c.setSSLSocketFactory(ctx.getSocketFactory());}
        // Redirects are off, so any 3xx response also fails here.
        if(c.getResponseCode()!=200){c.disconnect(); throw new IOException("Update HTTP failure");}
        // Closing the returned stream also disconnects the connection, and read closes its input
        // in a finally block, so catalog reads release the connection.
        return new FilterInputStream(c.getInputStream()){public void close()throws IOException{try{super.close();}finally{c.disconnect();}}};
    }}
}
