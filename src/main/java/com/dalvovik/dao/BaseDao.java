/*
 * Gives one entity class its common data access, run through a Template built when the session
 * factory is injected. The constructor finds the entity class from the subclass's type argument.
 * Simple saves, updates, deletes and loads go straight to the template, while queries with values,
 * bean-mapped queries, first-row lookups and paging run in HibernateCallbacks that bind positional
 * values through createQuery. Counts either use a given select query or one derived by toCountHql,
 * and pagedQuery pairs such a count with a windowed fetch to build a PageUtil. setSessionFactory
 * must be called before any query, because every method reads the template.
 */
package com.dalvovik.dao;

import com.dalvovik.util.PageUtil;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.transform.Transformers;
import org.springframework.dao.support.DaoSupport;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.orm.hibernate3.SessionFactoryUtils;

/**
 * Base of the DAOs: the common queries of the entity class named by the subclass's type argument,
 * run through the HibernateTemplate of the injected session factory.
 * <p>
 * It plays the part of Spring's HibernateDaoSupport (sessionFactory property,
 * getHibernateTemplate()), but its template's find methods return plain Lists, so the DAOs can
 * assign their results to typed lists (Spring 4's HibernateTemplate.find returns List&lt;?&gt;).
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class BaseDao<T, PK extends Serializable> extends DaoSupport implements IBaseDao<T, PK> {

	/**
	 * HibernateTemplate whose find methods return plain Lists.
	 */
	public static class Template extends HibernateTemplate {

		public Template(SessionFactory sessionFactory) {
			super(sessionFactory);
		}

		@Override
		public List find(String queryString) {
			return super.find(queryString);
		}

		@Override
		public List find(String queryString, Object value) {
			return super.find(queryString, value);
		}

		@Override
		public List find(String queryString, Object... values) {
			return super.find(queryString, values);
		}
	}

	// The lazy match stops at the first " from ", so in "select a from A a where a.id in (select
	// b.id from B b)" only the outer select clause is cut.
	private static final Pattern SELECT_FROM = Pattern.compile("^\\s*select\\s.*?\\sfrom\\s",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	// Replaced by a space rather than removed with its join, so "left join fetch a.b" stays a join
	// and the count still sees the joined rows.
	private static final Pattern FETCH = Pattern.compile("\\sfetch\\s", Pattern.CASE_INSENSITIVE);

	// Everything from the first " order by " to the end of the text is dropped.
	private static final Pattern ORDER_BY = Pattern.compile("\\sorder\\s+by\\s.*$",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	// Tells a count query that is already written from a plain "from ..." query in getCountByHQL.
	private static final Pattern SELECT = Pattern.compile("^\\s*select\\s", Pattern.CASE_INSENSITIVE);

	protected Class<T> entityClass;

	private Template hibernateTemplate;

	// Walks up the class hierarchy until the generic superclass is BaseDao itself, so a subclass
	// of a subclass still finds the type; "extends BaseDao<Admin, Integer>" gives Admin. Some
	// class in the chain must name BaseDao with concrete type arguments.
	public BaseDao() {
		Type type = getClass().getGenericSuperclass();
		Class<?> clazz = getClass();
		while (!(type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == BaseDao.class)) {
			clazz = clazz.getSuperclass();
			type = clazz.getGenericSuperclass();
		}
		this.entityClass = (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
	}

	public void setSessionFactory(SessionFactory sessionFactory) {
		// Injecting the same factory again keeps the existing template; only a different factory
		// builds a new one.
		if (hibernateTemplate == null || hibernateTemplate.getSessionFactory() != sessionFactory) {
			hibernateTemplate = new Template(sessionFactory);
		}
	}

	public SessionFactory getSessionFactory() {
		return hibernateTemplate != null ? hibernateTemplate.getSessionFactory() : null;
	}

	public Template getHibernateTemplate() {
		return hibernateTemplate;
	}

	// DaoSupport runs this check after the bean's properties are set, so a DAO bean without a
	// sessionFactory fails when the context starts.
	@Override
	protected final void checkDaoConfig() {
		if (hibernateTemplate == null) {
			throw new IllegalArgumentException("'sessionFactory' is required");
		}
	}

	public T getById(PK id) {
		return getHibernateTemplate().get(entityClass, id);
	}

	public List<T> findAll() {
		return getHibernateTemplate().loadAll(entityClass);
	}

	public void save(T entity) {
		getHibernateTemplate().save(entity);
	}

	public void saveAll(Collection<T> entities) {
		for (T entity : entities) {
			getHibernateTemplate().save(entity);
		}
	}

	public void update(T entity) {
		getHibernateTemplate().update(entity);
	}

	public int update(String hql, Object[] values) {
		return getHibernateTemplate().bulkUpdate(hql, values);
	}

	public void delete(T entity) {
		getHibernateTemplate().delete(entity);
	}

	public int delete(String hql, Object[] values) {
		return getHibernateTemplate().bulkUpdate(hql, values);
	}

	// Loads the entity first, so an id with no row is a no-op instead of an error.
	public void deleteById(PK id) {
		T entity = getById(id);
		if (entity != null) {
			getHibernateTemplate().delete(entity);
		}
	}

	public void deleteAll(Collection<T> entities) {
		getHibernateTemplate().deleteAll(entities);
	}

	public List<T> find(String hql, Object[] values) {
		return getHibernateTemplate().find(hql, values);
	}

	public <E> List<E> find(String hql, Class<E> beanClass) {
		return find(hql, beanClass, new Object[0]);
	}

	public <E> List<E> find(final String hql, final Class<E> beanClass, final Object[] values) {
		// Transformers.aliasToBean sets each select alias on a new bean through its setter, so
		// every alias needs a matching property on beanClass.
		return getHibernateTemplate().execute(new HibernateCallback<List<E>>() {
			public List<E> doInHibernate(Session session) throws HibernateException, SQLException {
				Query query = createQuery(session, hql, values);
				query.setResultTransformer(Transformers.aliasToBean(beanClass));
				return query.list();
			}
		});
	}

	public T findFirstByQuery(final String hql, final Object[] values) {
		List<T> list = getHibernateTemplate().execute(new HibernateCallback<List<T>>() {
			public List<T> doInHibernate(Session session) throws HibernateException, SQLException {
				Query query = createQuery(session, hql, values);
				// Only one row is fetched from the database, not the whole result.
				query.setMaxResults(1);
				return query.list();
			}
		});
		return list.isEmpty() ? null : list.get(0);
	}

	public T findEntiry(String hql, Object[] values) {
		return findFirstByQuery(hql, values);
	}

	public int getCountByHQL(String hql) {
		return getCountByHQL(hql, new Object[0]);
	}

	public int getCountByHQL(String hql, Object[] values) {
		// Any query starting with select is run as it is, and its first column is read as the
		// count; "from Admin a where a.branch = ?" becomes "select count(*) from Admin a where
		// a.branch = ?".
		String countHql = SELECT.matcher(hql).find() ? hql : toCountHql(hql);
		return (int) count(countHql, values);
	}

	public PageUtil<T> pagedQuery(String hql, int pageNo, int pageSize, Object... values) {
		return pagedQuery(toCountHql(hql), hql, pageNo, pageSize, values);
	}

	public PageUtil<T> pagedQuery(String countHql, final String hql, int pageNo, final int pageSize,
			final Object... values) {
		long totalCount = count(countHql, values);
		// pageNo 3 with pageSize 10 gives start 20; the same start goes into the PageUtil.
		final int start = (pageNo - 1) * pageSize;
		List<T> result;
		// A count of 0 skips the data query and returns an empty list.
		if (totalCount > 0) {
			result = getHibernateTemplate().execute(new HibernateCallback<List<T>>() {
				public List<T> doInHibernate(Session session) throws HibernateException, SQLException {
					Query query = createQuery(session, hql, values);
					query.setFirstResult(start);
					query.setMaxResults(pageSize);
					return query.list();
				}
			});
		} else {
			result = new ArrayList<T>();
		}
		return new PageUtil<T>(start, totalCount, (long) pageSize, result);
	}

	// Builds a new JdbcTemplate on every call, on the DataSource the session factory uses.
	public JdbcTemplate getSimpleJdbcDaoTemp() {
		return new JdbcTemplate(SessionFactoryUtils.getDataSource(getSessionFactory()));
	}

	/**
	 * The number the count query returns, 0 when it returns no row.
	 */
	private long count(String countHql, Object[] values) {
		List list = getHibernateTemplate().find(countHql, values);
		if (list.isEmpty() || list.get(0) == null) {
			return 0;
		}
		// Casting to Number accepts the count whether Hibernate returns it as a Long or an
		// Integer.
		return ((Number) list.get(0)).longValue();
	}

	/**
	 * "select a from A a left join fetch a.b where ... order by ..." becomes
	 * "select count(*) from A a left join a.b where ...".
	 */
	private static String toCountHql(String hql) {
		String body = hql;
		Matcher m = SELECT_FROM.matcher(body);
		if (m.find()) {
			// The match consumed the "from" keyword, so it is put back in front of the rest; a
			// query without a select clause keeps its text here.
			body = " from " + body.substring(m.end());
		}
		body = FETCH.matcher(body).replaceAll(" ");
		body = ORDER_BY.matcher(body).replaceFirst("");
		// The trim removes the leading space, and any trailing one left where the order by was
		// cut.
		return "select count(*) " + body.trim();
	}

	private static Query createQuery(Session session, String hql, Object[] values) {
		Query query = session.createQuery(hql);
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				// Positions count from 0 in the order of values; null values binds nothing.
				query.setParameter(i, values[i]);
			}
		}
		return query;
	}
}
