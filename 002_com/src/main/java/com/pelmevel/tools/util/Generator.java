package com.pelmevel.tools.util;

import com.pelmevel.tools.entityguru.generator.EntityRepository;

import java.io.IOException;

/**
 * Base of the code generators: where they write (base directory), the package they write and the
 * entity repository they write from. A generator made from another takes over its settings.
 */
public class Generator {

	/**
	 * All three stay null until set or copied from another generator.
	 */
	protected String baseDir;
	protected String packageName;
	protected EntityRepository entityRepository;

	public Generator() {
	}

	/**
	 * A null source leaves every setting null; otherwise the same repository object is shared, not
	 * copied.
	 */
	public Generator(Generator gen) {
		if (gen != null) {
			baseDir = gen.baseDir;
			packageName = gen.packageName;
			entityRepository = gen.entityRepository;
		}
	}

	/** Writes the generator's output; this base writes nothing. */
	public void generate() throws IOException {
	}

	public void setBaseDir(String baseDir) {
		this.baseDir = baseDir;
	}

	public String getBaseDir() {
		return baseDir;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setEntityRepository(EntityRepository entityRepository) {
		this.entityRepository = entityRepository;
	}

	public EntityRepository getEntityRepository() {
		return entityRepository;
	}
}
