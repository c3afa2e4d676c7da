/*
 * Resolves Liquibase resource paths through Spring, resolving dot-prefixed paths against a base
 * resource and other paths through the resource loader, then falls back to a Liquibase
 * class-loader accessor when the Spring resource does not exist.
 */
package com.valdador.upgrader.change.liquibase;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Set;

import liquibase.resource.ClassLoaderResourceAccessor;
import liquibase.resource.ResourceAccessor;

import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;

public class LiquibaseTaskResourceAccessor implements ResourceAccessor {

    private final ClassLoaderResourceAccessor accessor;
    /**
     * Base resource against which paths such as "./child.xml" or "../other.xml" are resolved.
     */
    private final Resource relativeTo;
    private final ResourceLoader resourceLoader;

    public LiquibaseTaskResourceAccessor(ClassLoaderResourceAccessor accessor, Resource relativeTo, ResourceLoader resourceLoader) {
        this.accessor = accessor;
        this.relativeTo = relativeTo;
        this.resourceLoader = resourceLoader;
    }

    @Override
    public ClassLoader toClassLoader() {
        return resourceLoader.getClassLoader();
    }

    @Override
    public Set<String> list(String relativeTo, String path, boolean includeFiles, boolean includeDirectories, boolean recursive) throws IOException {
        // Listing is unsupported, so callers must request specific paths.
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<InputStream> getResourcesAsStream(String path) throws IOException {
        Resource resource = path.startsWith(".")
                ? this.relativeTo.createRelative(path) : this.resourceLoader.getResource(path);

        // A missing Spring resource hands the unchanged path to the class-loader accessor and
        // returns its result.
        if (!resource.exists()) {
            return accessor.getResourcesAsStream(path);
        } else {
            // An existing resource yields exactly one stream, left open for the caller.
            return Collections.singleton(resource.getInputStream());
        }
    }

}
