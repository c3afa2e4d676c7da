package com.valdador.upgrader;

import com.valdador.upgrader.model.UpgradeOperation;
import com.valdador.upgrader.model.UpgradeVersion;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.reflections.ReflectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * Bazowa implementacja {@linkplain VersionUpgrader}. Do wykonywania operacji
 * aktualizujących używa mechanizmu IoC. Operacje dla danej wersji muszą być
 * zdefiniowane w interfejsie. Metoda:
 * {@link AbstractVersionUpgrader#getOperationInterface()} służy do pobrania tego
 * interfejsu. Metoda: {@link AbstractVersionUpgrader#getOperations()} zwraca listę
 * {@linkplain UpgradeOperation} zdefiniowanych przez ten interfejs. Metoda:
 * {@link AbstractVersionUpgrader#execute(String)} pozwala wykonać daną operację.
 * Implementację interfejsu można wstrzyknąć używają mechanizmu
 * {@linkplain Autowired}. Dodatkowo klasa implementująca
 * {@linkplain AbstractVersionUpgrader} powinna być opisana adnotacją
 * {@linkplain UpgradeVersion}, która definiuje wersję systemu dla której została
 * przygotowana i jej kolejność.
 *
 */
@Component
public abstract class AbstractVersionUpgrader implements VersionUpgrader {

	/**
	 * Cached from the class's UpgradeVersion annotation on first use. A subclass without that
	 * annotation fails with a NullPointerException here and in getVersionOrder.
	 */
	private String version;
	private Integer order;

	@Autowired
	private VersionService versionService;

	@Autowired
	private UpgradeHelper helper;

	@Autowired
	private ApplicationContext ctx;

	/**
	 * Bean implementing the operation interface, looked up on first use and reused for every later
	 * operation.
	 */
	private Object upgrader;

	private static final Logger log = Logger.getLogger(AbstractVersionUpgrader.class);

	@Override
	public String getVersion() {
		if (version == null) {
			version = getClass().getAnnotation(UpgradeVersion.class).value();
		}
		return version;
	}

	@Override
	public int getVersionOrder() {
		if (order == null) {
			order = getClass().getAnnotation(UpgradeVersion.class).versionOrder();
		}
		return order;
	}

	/**
	 * Zwraca interfejs opisujący operacje do wykonania dla danej wersji.
	 *
	 * @return interfejs z operacjami
	 */
	protected abstract Class<?> getOperationInterface();

	@Override
	public List<UpgradeOperation> getOperations() {
		return helper.getOperationsForInterface(getOperationInterface());
	}

	/**
	 * Wykonuje operację o podanej nazwie.
	 *
	 * @param operationName
	 */
	@Override
	public void execute(String operationName) {
		Object upgrader = getUpgrader();
		Method method = getMethod(upgrader, operationName);
		try {
			log.info("Wykonuje operację: " + operationName);
			// The operation is marked complete only after the call returns. An exception thrown by
			// the operation arrives wrapped in InvocationTargetException and is rethrown as a
			// RuntimeException, so its status is left unchanged.
			method.invoke(upgrader);
			versionService.completeOperation(operationName, getVersion());
		} catch (Exception e) {
			log.info("Błąd podczas wykonywania operacji: " + operationName);
			log.info("-----------------STACK TRACE----------------------");
			throw new RuntimeException(e);
		}
	}

	@Override
	public String[] getDependencies(String operation) {
		Object upgrader = getUpgrader();
		Method method = getMethod(upgrader, operation);
		UpgradeOperation uo = method.getAnnotation(UpgradeOperation.class);
		return uo.depends();
	}

	/**
	 * Finds the interface method whose UpgradeOperation value equals the name, searching inherited
	 * interface methods too. An unknown name throws. If two methods carry the same name, set
	 * iteration order decides which one is returned.
	 */
	private Method getMethod(Object upgrader, String operationName) {
		Set<Method> methods = ReflectionUtils.getAllMethods(getOperationInterface(),
				ReflectionUtils.withAnnotation(UpgradeOperation.class));
		for (Method method : methods) {
			UpgradeOperation uo = method.getAnnotation(UpgradeOperation.class);
			if (uo.value().equals(operationName)) {
				return method;
			}
		}
		throw new RuntimeException("Nie znaleziono operacji: " + operationName + " w klasie: " + getOperationInterface());
	}

	@Override
	public boolean hasManualTransaction(String operation) {
		Object upgrader = getUpgrader();
		Method method = getMethod(upgrader, operation);
		UpgradeOperation uo = method.getAnnotation(UpgradeOperation.class);
		return uo.manualTransaction();
	}

	protected Object getUpgrader() {
		if (upgrader == null) {
			try {
				// The lookup is by type, so exactly one bean must implement the interface.
				// Otherwise the Spring exception is rethrown wrapped.
				upgrader = ctx.getBean(getOperationInterface());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return upgrader;
	}
}
