/*
 * Wraps an Ehcache CacheManager as both the exam's named-value cache and a Hibernate cache
 * provider. afterPropertiesSet creates the manager from conf when it is set, or else from
 * Ehcache's default lookup, and destroy shuts it down. put and get split a name at its first
 * underscore into a cache name and a key, and use the "lanbase" cache when there is no underscore.
 * put creates a missing cache with default settings. buildCache gives Hibernate the cache for a
 * region, or the "lbsexam" cache when no region matches.
 */
package com.taldalor.teach.exam.spi;

import com.taldalor.exam.ExamRuntime;
import com.taldalor.teach.TeachLogger;
import com.taldalor.teach.exam.ExamCache;

import java.io.InputStream;
import java.util.Properties;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.hibernate.EhCache;

import org.hibernate.cache.Cache;
import org.hibernate.cache.CacheException;
import org.hibernate.cache.CacheProvider;
import org.hibernate.cache.Timestamper;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.Resource;

public class EhcacheExamCache implements ExamCache, InitializingBean, DisposableBean, CacheProvider {
    /**
     * 配置文件
     */
    private Resource conf;
    private CacheManager cacheManager;

    public void setConf(Resource conf) {
        this.conf = conf;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        try {
            // Set before the manager is created, so a disk store path in the configuration that
            // names this property resolves under the exam home.
            System.setProperty("ehcache.disk.store.dir", ExamRuntime.getExamHome().getAbsolutePath());
            if (conf == null) {
                cacheManager = CacheManager.create();
            } else {
                InputStream stream = null;
                try {
                    stream = conf.getInputStream();
                    cacheManager = CacheManager.create(stream);
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (Exception ignore) {
                        }
                    }
                    // The resource is dropped once read, so a second call would use the default
                    // lookup.
                    conf = null;
                }
            }
        } catch (Exception e) {
            // A failed creation leaves cacheManager null; put then does nothing and get returns
            // null.
            TeachLogger.DEBUG.error("创建Ehcache缓存管理器发生异常", e);
        }
    }

    @Override
    public ExamCache put(String name, Object value) {
        if (cacheManager == null) {
            return this;
        }
        try {
            // Only the first underscore splits: "a_b_c" gives cache "a" and key "b_c".
            int pos = name.indexOf("_");
            String key = name;
            String cacheName = "lanbase";
            if (pos != -1) {
                cacheName = name.substring(0, pos);
                key = name.substring(pos + 1);
            }
            Ehcache ehcache = cacheManager.getEhcache(cacheName);
            //默认创建缓存实例
            if (ehcache == null) {
                try {
                    cacheManager.addCache(cacheName);
                } catch (Exception e) {
                    TeachLogger.DEBUG.error("添加缓存实例发生异常" + cacheName, e);
                }
                // If adding failed, ehcache stays null and the put below throws; that error is
                // caught and logged by the outer handler.
                ehcache = cacheManager.getEhcache(cacheName);
            }
            // A null value removes the key, so put(name, null) works as a delete.
            if (value == null) {
                ehcache.remove(key);
            } else {
                ehcache.put(new Element(key, value));
            }
        } catch (Exception e) {
            TeachLogger.DEBUG.error("设置缓存值发生异常：" + name, e);
        }
        return this;
    }

    @Override
    public Object get(String name) {
        if (cacheManager == null) {
            return null;
        }
        try {
            // get splits on the first underscore, as put does: "paper_12" gives cache "paper" and key "12".
            int pos = name.indexOf("_");
            String key = name;
            String cacheName = "lanbase";
            if (pos != -1) {
                cacheName = name.substring(0, pos);
                key = name.substring(pos + 1);
            }
            Ehcache ehcache = cacheManager.getEhcache(cacheName);
            if (ehcache == null) {
                return null;
            }
            Element e = ehcache.get(key);
            if (e == null) {
                return null;
            }
            return e.getObjectValue();
        } catch (Exception e) {
            TeachLogger.DEBUG.error("获取缓存值发生异常:" + name, e);
        }
        return null;
    }

    @Override
    public void destroy() throws Exception {
        if (cacheManager != null) {
            cacheManager.shutdown();
            cacheManager = null;
        }
    }

    @Override
    public void clear() {
        try {
            // With no manager, the resulting NullPointerException is caught and logged here.
            cacheManager.clearAll();
        } catch (Exception e) {
            TeachLogger.DEBUG.error("删除缓存数据发生异常", e);
        }
    }

    @Override
    public Cache buildCache(String regionName, Properties properties) throws CacheException {
        try {
            Ehcache cache = cacheManager.getEhcache(regionName);
            if (cache == null) {
                TeachLogger.DEBUG.warn("Could not find a specific ehcache configuration for cache named [{}]; using defaults.", regionName);
                // An unknown region falls back to the shared "lbsexam" cache rather than creating
                // a new one.
                cache = cacheManager.getEhcache("lbsexam");
                TeachLogger.DEBUG.debug("started EHCache region: " + regionName);
            }
            return new EhCache(cache);
        } catch (net.sf.ehcache.CacheException e) {
            throw new CacheException(e);
        }
    }

    @Override
    public long nextTimestamp() {
        return Timestamper.next();
    }

    @Override
    public void start(Properties properties) throws CacheException {
    }

    @Override
    public void stop() {
    }

    @Override
    public boolean isMinimalPutsEnabledByDefault() {
        return false;
    }

}
