/*
 * Spring configuration that scans the upgrader packages and provides JdbcService as a bean, taken
 * from JdbcServiceHolder using the application context, so services and commands can autowire it.
 */
package com.valdador.upgrader.cfg;

import com.valdador.jdbc.JdbcService;
import com.valdador.upgrader.util.JdbcServiceHolder;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan(basePackages = "com.valdador.upgrader")
public class AppConfig {

	@Autowired
	ApplicationContext	ctx;

	@Bean
	public JdbcService jdbcService() {
		return JdbcServiceHolder.getService(ctx);
	}

}
